package com.zenvitor.dateboss

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.ui.listeners.ConnectionErrorHandler
import app.ui.listeners.ProfileFetchHandler
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import org.json.JSONObject

/**
 * Base of both activities: one request queue, the JSON calls that post the stored access token,
 * and view lookups cached by id.
 */
open class GeneralActivity : AppCompatActivity() {

    private var queue: RequestQueue? = null
    private var viewCache: HashMap<Int, View?>? = null

    fun requestQueue(): RequestQueue? {
        if (queue == null) queue = Volley.newRequestQueue(this)
        return queue
    }

    private fun tokenBody(): JSONObject {
        val prefs = getSharedPreferences("user", MODE_PRIVATE)
        return JSONObject(mapOf("access_token" to prefs.getString("access_token", null)))
    }

    /**
     * Posts the token; the reply's "list" object (null when it has none) goes to onResult.
     */
    fun requestJson(url: String, onResult: (JSONObject) -> Unit) {
        requestQueue()?.add(JsonObjectRequest(Request.Method.POST, url, tokenBody(),
            ProfileFetchHandler(this, onResult, null), ConnectionErrorHandler(this, null)))
    }

    /**
     * Posts the token; the whole reply goes to onResult.
     */
    fun sendRequest(url: String, onResult: (JSONObject?) -> Unit) {
        requestQueue()?.add(JsonObjectRequest(Request.Method.POST, url, tokenBody(),
            Response.Listener<JSONObject> { onResult(it) }, ConnectionErrorHandler(this, null)))
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun setMargins(layout: View, left: Int, top: Int, right: Int, bottom: Int) {
        (layout.layoutParams as ViewGroup.MarginLayoutParams).setMargins(left, top, right, bottom)
        layout.requestLayout()
    }
}
