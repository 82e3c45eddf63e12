package app.chat

import android.view.View
import androidx.fragment.app.commit
import app.web2.WebFragment
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.MainActivity

/**
 * Opens the chat for the host's currentSlug; the back stack entry lets Back return to the host.
 */
class ChatClickListener(private val host: AgeFilterFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        (host.context as MainActivity).supportActionBar!!.apply {
            setTitle("Chat")
        }
        (host.context as MainActivity).supportFragmentManager.commit {
            replace(R.id.content, WebFragment(host.currentSlug))
            addToBackStack(null)
        }
    }
}
