/*
 * Shows the results of a spark round. When the view is created, it posts the stored access token
 * to ApiConfig.resultUrl through the activity's Volley queue. The reply goes to
 * ResultSuccessListener and failures go to ResultErrorListener, both constructed with this
 * fragment. The public cards list, adapter and findCachedView are available to them, and the close
 * button replaces this screen with a fresh SparkRoundFragment.
 */
package app.spark

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import app.login.ViewIds
import app.members.CardModel
import app.members.PeopleAdapter
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import org.json.JSONObject

class SparkResultFragment : Fragment() {

    @JvmField
    var cards: ArrayList<CardModel> = ArrayList()
    @JvmField
    var adapter: PeopleAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.spark_result_fragment, container, false)

        val params = HashMap<String, Any?>()
        val pref = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        // The token is read from the private "user" preferences and sent in the JSON body.
        params["access_token"] = pref.getString("access_token", null)

        val requestUrl = ApiConfig.resultUrl
        val jsonParams = JSONObject(params)
        val request : Request<JSONObject> = JsonObjectRequest(Request.Method.POST, requestUrl, jsonParams, ResultSuccessListener(this), ResultErrorListener(this))

        (context as GeneralActivity).requestQueue()?.add(request)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This is set up here rather than in onCreateView because requireView only succeeds once
        // onCreateView has returned a view.
        requireView().findViewById<Button>(ViewIds.close_btn_new_spark_round).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val tr = activity!!.supportFragmentManager.beginTransaction()
                tr.replace(R.id.content, SparkRoundFragment())
                tr.addToBackStack(null)
                tr.commit()
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This returns null once the view is gone, so an asynchronous callback can check for null
     * before touching widgets.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)
}
