/*
 * Click handler for a yes vote on targetId: it hides the back button, sends the vote URL with
 * type=yes and the target, and reloads profiles in the request's callback.
 */
package app.chat

import android.view.View
import android.widget.ImageButton
import app.config.ApiConfig
import app.login.ViewIds
import com.zenvitor.dateboss.MainActivity

class AcceptClickListener(private val host: AgeFilterFragment, private val targetId: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        host.requireView().findViewById<ImageButton>(ViewIds.back_btn).visibility = View.INVISIBLE
        (host.context as MainActivity).sendRequest(ApiConfig.voteUrl  + "&type=yes&targetId=" + targetId, {
            host.fetchProfiles()
        })
    }
}
