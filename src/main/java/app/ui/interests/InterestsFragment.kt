/*
 * Shows a grid of member cards fetched page by page from the interests endpoint. Each resume drops
 * the adapter, list and offset and calls loadInterests(0). loadInterests posts the stored access
 * token and turns each entry of a successful reply into a CardModel. It then either builds a
 * PeopleAdapter on the grid or hands the list to the existing adapter, and sets a fresh
 * EndlessScrollListener holding this fragment. Grid lookups go through findCachedView, whose cache
 * is emptied when the view is destroyed.
 */
package app.ui.interests

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import app.members.CardModel
import app.members.PeopleAdapter
import app.login.ViewIds
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import org.json.JSONArray
import org.json.JSONObject

class InterestsFragment : Fragment() {

    var items = ArrayList<CardModel>()
    var adapter: PeopleAdapter? = null
    @JvmField
    var pageOffset = 0
    var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.interests_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied so that lookups after the view is recreated search the new hierarchy instead of
        // returning views from the destroyed one.
        viewCache?.clear()
    }

    override fun onResume() {
        // With adapter null, the next successful reply builds a new adapter, so the grid starts
        // again from the first page.
        adapter = null
        items = ArrayList()
        pageOffset = 0
        loadInterests(0)
        super.onResume()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val map = viewCache!!
        var view = map[id]
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root, so null is returned and
            // nothing is cached; a null findViewById result is stored but looked up again next
            // time.
            val root = this.view ?: return null
            view = root.findViewById(id)
            map[id] = view
        }
        return view
    }

    fun loadInterests(offset: Int) {
        val prefs = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        val params = HashMap<String, String?>()
        params["access_token"] = prefs.getString("access_token", null)
        // A reply that comes after a resume replaced items adds to the old list, not the new one.
        val pageItems = items
        // The offset is joined with '&', so the base URL must already carry a query: offset 20
        // gives interestsUrl + "&offset=20". No error listener is given, so a failed request
        // changes nothing here.
        val jsonReq: JsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            ApiConfig.interestsUrl + "&offset=" + offset,
            JSONObject(params),
            object : Response.Listener<JSONObject> {
                override fun onResponse(result: JSONObject?) {
                    val jsonObject = result
                    // Only a literal "true" state is handled. A null result or a missing field
                    // throws.
                    if (jsonObject!!.getString("state") == "true") {
                        val arr = JSONArray(jsonObject.getString("list"))
                        val len = arr.length()
                        for (i in 0 until len) {
                            val item = arr.getJSONObject(i)
                            pageItems.add(
                                CardModel(
                                    item.getString("username"),
                                    item.getString("slug"),
                                    item.getString("path"),
                                    item.getInt("age"),
                                    item.getInt("sex"),
                                    item.getInt("timeAgo"),
                                    item.getString("location"),
                                    0,
                                    item.getString("viewed"),
                                    item.getString("interested_me")
                                )
                            )
                        }
                        // An adapter is built only when none exists and the grid is found.
                        // Otherwise the list goes to updateItems, which does nothing while adapter
                        // is still null.
                        if (adapter == null && (findCachedView(ViewIds.interests_grid)
                                    as GridView?) != null
                        ) {
                            adapter =
                                PeopleAdapter(requireContext(), items, arrayOf(R.layout.item_member_record), false)
                            (findCachedView(ViewIds.interests_grid) as GridView).adapter =
                                adapter
                        } else {
                            adapter?.updateItems(items)
                        }
                        // On every successful reply a new listener holding this fragment replaces
                        // the previous one.
                        if (view != null && (findCachedView(ViewIds.interests_grid)
                                    as GridView?) != null
                        ) (findCachedView(ViewIds.interests_grid) as GridView).setOnScrollListener(
                            EndlessScrollListener(this@InterestsFragment)
                        )
                    }
                }
            },
            null
        )
        (context as GeneralActivity).requestQueue()?.add(jsonReq)
    }
}
