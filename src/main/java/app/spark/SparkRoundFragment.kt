/*
 * Runs a timed round with two members, left and right: the user keeps one, and the other is
 * replaced by a new member. On activity creation it posts the access token to ApiConfig.sparkUrl
 * with the age range appended, and the reply goes to SparkResponseHandler. A tap on a photo, or a
 * drop of the dragged wrapper onto a panel, calls swipeUser. swipeUser's reply refills the
 * dismissed side's photo, "username, age" text and hidden id. The left_id and right_id text views
 * hold the current member ids, and both paths parse them as integers. A Timer drives CountdownTask
 * once a second until onDestroyView cancels it.
 */
package app.spark

import android.content.Context
import android.os.Bundle
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import app.login.ViewIds
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import com.zenvitor.dateboss.MainActivity
import com.squareup.picasso.Picasso
import org.json.JSONArray
import org.json.JSONObject
import java.util.Timer
import java.util.TimerTask
import kotlin.math.floor

class SparkRoundFragment : Fragment() {

    /**
     * This is created in onActivityCreated and used by the countdown.
     */
    private var timer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spark_round_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val pref = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)

        val params: MutableMap<String, Any?> = HashMap()
        params["access_token"] = pref.getString("access_token", null)

        val identity = (context as MainActivity).userIdentity
        val ageFrom = identity.ageFrom()
        val ageTo = identity.ageTo()

        // The age range travels in the query string while the token travels in the body. For
        // example, ageFrom 25 and ageTo 35 append "&ageFrom=25&ageTo=35".
        val requestUrl = ApiConfig.sparkUrl + "&" + "ageFrom" + "=" + ageFrom + "&" + "ageTo" + "=" + ageTo

        val jsonParams = JSONObject(params)
        val request : Request<JSONObject> = JsonObjectRequest(
            Request.Method.POST,
            requestUrl,
            jsonParams,
            SparkResponseHandler(this),
            SparkRoundErrorHandler(this)
        )

        (context as GeneralActivity).requestQueue()?.add(request)

        requireView().findViewById<ImageView>(ViewIds.left_photo).setOnClickListener(SwipeClickListener(0, this))
        requireView().findViewById<ImageView>(ViewIds.right_photo).setOnClickListener(SwipeClickListener(1, this))

        // This pulses the dd_zone icon for 1200 ms per pulse, with repeat(3).
        YoYo.with(Techniques.Pulse)
            .duration(1200)
            .repeat(3)
            .playOn(requireView().findViewById<ImageView>(ViewIds.dd_zone))

        // Every touch event on the wrapper calls startDrag, with no check of the action. The
        // dd_zone icon is the shadow and the wrapper is the local state. Returning true consumes
        // the touch.
        requireView().findViewById<LinearLayout>(ViewIds.wrapper).setOnTouchListener(object: View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                v?.startDrag(
                    null,
                   View.DragShadowBuilder(view?.findViewById<ImageView>(ViewIds.dd_zone)),
                   v,
                   0
                ); return true
            }
        })

        // Both panels share this listener, and v.id tells which one received the drop. The member
        // on the panel dropped onto is kept and the other is dismissed.
        val dropLst = object: View.OnDragListener {
            override fun onDrag(v: View?, event: DragEvent?): Boolean {
                when (event?.action) {
                    // The icon is hidden while the drag shadow is shown in its place.
                    DragEvent.ACTION_DRAG_STARTED -> {
                        val ico = requireView().findViewById<ImageView>(ViewIds.dd_zone)
                        ico.visibility = View.INVISIBLE
                    }
                    DragEvent.ACTION_DROP -> {

                        val ico = requireView().findViewById<ImageView>(ViewIds.dd_zone)
                        ico.visibility = View.VISIBLE

                        // On a drop on the right panel, the left member is byeId, so the success
                        // callback refills the left side.
                        if (R.id.right_panel == v?.id) {
                            val leftId = requireView().findViewById<TextView>(ViewIds.left_id).text.toString().toInt()
                            val rightId = requireView().findViewById<TextView>(ViewIds.right_id).text.toString().toInt()
                            swipeUser(leftId, rightId, "left")
                        }

                        // This mirrors the right-panel case: the right member is dismissed and the
                        // right side is refilled.
                        if (R.id.left_panel == v?.id) {
                            val rightId = requireView().findViewById<TextView>(ViewIds.right_id).text.toString().toInt()
                            val leftId = requireView().findViewById<TextView>(ViewIds.left_id).text.toString().toInt()
                            swipeUser(rightId, leftId, "right")
                        }
                    }
                    // DRAG_ENDED also arrives when the drop lands outside both panels, so the icon
                    // is restored here as well. post runs the restore after the current drag event
                    // has been handled.
                    DragEvent.ACTION_DRAG_ENDED -> {
                        view!!.post(object : Runnable {
                            override fun run() {
                                val ico = view?.findViewById<ImageView>(ViewIds.dd_zone)
                                ico!!.visibility = View.VISIBLE
                            }
                        })
                        v?.invalidate()
                        return false
                    }
                    else -> return false
                }
                // Returning true for DRAG_STARTED is what lets a panel receive the later DROP and
                // DRAG_ENDED events.
                v?.invalidate()
                return true
            }
        }

        (requireView().findViewById<LinearLayout>(ViewIds.left_panel)).setOnDragListener(dropLst)
        (requireView().findViewById<LinearLayout>(ViewIds.right_panel)).setOnDragListener(dropLst)

        // Not scheduled: the Timer below runs CountdownTask every second instead.
        timer = Timer()
        // This task reads the "mm:ss" text and writes back one second less. At 00:00 it cancels
        // the timer, shows both expiry messages and disables both photos.
        val timerTask = object : TimerTask() {
            override fun run() {
                view?.post(object: Runnable {
                    override fun run() {

                        val timerText = view?.findViewById<TextView>(ViewIds.timer)
                        val text = timerText?.text.toString().split(":")

                        var min = 0
                        var sec = 0

                        // For example, "01:00" gives a sum of 60 and is rewritten as "00:59".
                        if (text[0].toInt() > 0 || text[1].toInt() > 0) {
                            min = text[0].toInt()
                            sec = text[1].toInt()

                            val sum = min * 60 + sec

                            timerText?.text = formatTime(sum - 1)
                        } else {
                            timer?.cancel()
                            timer = null

                            val topMsg = view?.findViewById<TextView>(ViewIds.timer_expired_top)
                            val bottomMsg = view?.findViewById<TextView>(ViewIds.timer_expired_bottom)
                            topMsg?.visibility = View.VISIBLE
                            bottomMsg?.visibility = View.VISIBLE

                            requireView().findViewById<ImageView>(ViewIds.left_photo).isEnabled = false
                            requireView().findViewById<ImageView>(ViewIds.right_photo).isEnabled = false
                        }
                    }
                })
            }
        }

        // The first run comes after 1000 ms and then every 1000 ms. CountdownTask receives this
        // fragment and the Timer.
        timer?.schedule(CountdownTask(this, timer), 1000, 1000)

        val addButton = requireView().findViewById<ImageButton>(ViewIds.increase_timer)
        addButton.setOnClickListener(TimerAddListener(this))
    }

    /**
     * The % 3600 drops whole hours, so 3725 seconds gives "02:05" and 59 gives "00:59". Each part
     * is zero-padded below 10.
     */
    fun formatTime(seconds: Int) : String {
        val min = floor((seconds % 3600).toDouble() / 60).toInt()
        val sec = (seconds % 3600) % 60
        val minStr = (if (min < 10) "0" else "") + min
        val secStr = (if (sec < 10) "0" else "") + sec

        return "$minStr:$secStr"
    }

    /**
     * Posts the token, byeId, keepId and age range to swipeUrl. side must name the panel of byeId,
     * because that is the panel the reply refills.
     */
    fun swipeUser(byeId: Int, keepId: Int, side: String) {

        val pref = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)

        val postParams = HashMap<String, Any?>()
        postParams["access_token"] = pref.getString("access_token", null)
        postParams["byeId"] = byeId
        postParams["keepId"] = keepId

        val identity = (context as MainActivity).userIdentity
        postParams["ageFrom"] = identity.ageFrom()
        postParams["ageTo"] = identity.ageTo()

        val success = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject) {
                val json = response

                // A reply that arrives after the view is destroyed is dropped here, because the
                // requireView calls below would throw.
                if (json.getString("state") != "true") return
                if (this@SparkRoundFragment.view == null) return

                // The string form of replacer_member is parsed as a JSON array, and only its first
                // element is used.
                val list = json.getJSONObject("list").getString("replacer_member")

                val lst = JSONArray(list)
                val newInstance = JSONObject(lst.get(0).toString())

                // Any side other than "left" updates the right panel.
                if (side == "left") {
                    Picasso.get()
                        .load(ApiConfig.photoUrl + newInstance.getString("imagePath"))
                        .noFade()
                        .into(requireView().findViewById<ImageView>(ViewIds.left_photo))

                    val info = requireView().findViewById<TextView>(ViewIds.left_username)
                    info.text = newInstance.getString("username") + ", " + newInstance.getString("age")

                    val lId = requireView().findViewById<TextView>(ViewIds.left_id)
                    lId.text = newInstance.getString("id")
                } else {
                    Picasso.get()
                        .load(ApiConfig.photoUrl + newInstance.getString("imagePath"))
                        .noFade()
                        .into(requireView().findViewById<ImageView>(ViewIds.right_photo))

                    val info = requireView().findViewById<TextView>(ViewIds.right_username)
                    info.text = newInstance.getString("username") + ", " + newInstance.getString("age")

                    val lId = requireView().findViewById<TextView>(ViewIds.right_id)
                    lId.text = newInstance.getString("id")
                }
            }
        }

        val errorCb = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // The elvis return skips the toast when the fragment no longer has a context.
                Toast.makeText(context ?: return, "Spark Swipe: Network Error :-(", Toast.LENGTH_SHORT).show()
            }
        }

        val requestUrl = ApiConfig.swipeUrl
        val jsonParams = JSONObject(postParams)
        val request : Request<JSONObject> = JsonObjectRequest(Request.Method.POST, requestUrl, jsonParams, success, errorCb)

        (context as GeneralActivity).requestQueue()?.add(request)
    }

    override fun onDestroyView() {
        // The countdown belongs to this view; onActivityCreated starts a new one with the next.
        timer?.cancel()
        super.onDestroyView()
    }

    /**
     * This returns null when the view has been destroyed.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * Kind 0 is the left photo: it keeps leftId and dismisses rightId, so the right side is
     * refilled. Any other kind does the reverse.
     */
    class SwipeClickListener(private val kind: Int, private val fr: SparkRoundFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // toInt throws NumberFormatException if either id text is not an integer.
            val leftId = fr.requireView().findViewById<TextView>(ViewIds.left_id).text.toString().toInt()
            val rightId = fr.requireView().findViewById<TextView>(ViewIds.right_id).text.toString().toInt()

            if (kind == 0) {
                fr.swipeUser(rightId, leftId, "right")
            } else {
                fr.swipeUser(leftId, rightId, "left")
            }
        }
    }

    companion object {
        @JvmStatic
        fun parseTimerSeconds(fr: SparkRoundFragment): Int {
            val text = fr.requireView().findViewById<TextView>(ViewIds.timer).text.toString()
            val parts = text.split(":")

            return if (parts[0].toInt() > 0 || parts[1].toInt() > 0) {
                (parts[0].toInt() * 60) + parts[1].toInt()
            } else {
                0
            }
        }
    }
}
