/*
 * Click handler for a no vote on targetId: it shows the back button and sends type=no for the
 * target. It then rewires that button so one press sends type=back for the same target. The
 * callback of each vote request reloads profiles through the host.
 */
package app.chat

import android.view.View
import android.widget.ImageButton
import app.config.ApiConfig
import app.login.ViewIds
import com.zenvitor.dateboss.MainActivity

class RejectClickListener(private val host: AgeFilterFragment, private val targetId: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The accept listener hides this button, so the undo is offered only after a rejection.
        host.requireView().findViewById<ImageButton>(ViewIds.back_btn).visibility = View.VISIBLE
        (host.context as MainActivity).sendRequest(ApiConfig.voteUrl + "&type=no&targetId=" + targetId, {
            host.fetchProfiles()
        })
        // The back button undoes the rejection.
        host.requireView().findViewById<ImageButton>(ViewIds.back_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(w: View?) {
                // Hiding the button first limits the undo to a single press.
                host.requireView().findViewById<ImageButton>(ViewIds.back_btn).visibility = View.INVISIBLE
                (host.context as MainActivity).sendRequest(ApiConfig.voteUrl + "&type=back&targetId=" + targetId, {
                    host.fetchProfiles()
                })
            }
        })
    }
}
