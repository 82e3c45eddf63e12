package app.ui.visitors

import com.android.volley.Response
import org.json.JSONObject

/**
 * Reply to mark-all-viewed: the grid is loaded again from the first page, so the visits show as
 * seen.
 */
class MarkViewedListener(val fragment: VisitorsFragment) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject?) {
        if (response?.getString("state") != "true" || fragment.view == null) return
        fragment.adapter = null
        fragment.items = ArrayList()
        fragment.pageOffset = 0
        fragment.loadVisitors(0)
    }
}
