/*
 * On a tap, posts the stored access token to the add-time URL on the activity's shared request
 * queue. Then, without waiting for the reply, it reads the seconds the fragment currently shows,
 * adds 20 and writes the formatted value back. Errors go to SparkErrorHandler, and a successful
 * reply has no listener. The fragment must be attached to a GeneralActivity and already have its
 * view.
 */
package app.spark

import app.config.ApiConfig
import app.login.ViewIds
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.zenvitor.dateboss.GeneralActivity
import org.json.JSONObject

class TimerAddListener(val fragment: SparkRoundFragment) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Add 20 seconds to the timer
        val cont = fragment.context!!
        val sp = cont.getSharedPreferences("user", Context.MODE_PRIVATE)

        val hashMap = hashMapOf<String, String?>()
        hashMap["access_token"] = sp.getString("access_token", null)
        val request = JsonObjectRequest(Request.Method.POST, ApiConfig.addTimeUrl, JSONObject(hashMap), null, SparkErrorHandler(fragment))
        (fragment.context as GeneralActivity).requestQueue()?.add(request)

        val textTimer = fragment.requireView().findViewById<TextView>(ViewIds.timer)
        // A timer parsed as 45 seconds becomes 65 before formatTime renders it.
        val secondsLeft = SparkRoundFragment.parseTimerSeconds(fragment) + 20

        textTimer.text = fragment.formatTime(secondsLeft)
        Toast.makeText(fragment.context, "+20 seconds added", Toast.LENGTH_LONG).show()
    }

}
