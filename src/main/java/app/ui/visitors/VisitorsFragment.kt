/*
 * Shows members who visited the user as a paged grid of cards loaded from the visitors endpoint.
 * onCreateView sets up the mark-all-as-viewed button from the host MainActivity's visitorsCount.
 * Each resume clears the adapter, list and offset and calls loadVisitors(0). A successful reply is
 * appended to items as CardModels. Then either a new PeopleAdapter is attached to the grid or the
 * existing one is updated, and a fresh EndlessScrollListener holding this fragment is set.
 */
package app.ui.visitors

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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
import com.zenvitor.dateboss.MainActivity
import org.json.JSONArray
import org.json.JSONObject

class VisitorsFragment : Fragment() {

    /**
     * Pages accumulate here; each reply appends to whatever list this property holds when the
     * reply arrives.
     */
    var items = ArrayList<CardModel>()
    var adapter: PeopleAdapter? = null
    @JvmField
    var pageOffset = 0
    /**
     * Created lazily. It stores null results too, but a null entry is searched again on the next
     * lookup.
     */
    var viewCache: HashMap<Int, View?>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View = inflater.inflate(R.layout.visitors_fragment, container, false)

        // The host must be MainActivity. With no unseen visitors the button is hidden; otherwise
        // it is shown.
        if ((context as MainActivity).visitorsCount == 0) {
            val btn = rootView.findViewById<Button>(ViewIds.mark_all_as_viewed)
            btn!!.visibility = View.GONE
        } else {
            rootView.findViewById<Button>(ViewIds.mark_all_as_viewed).visibility = View.VISIBLE
            rootView.findViewById<Button>(ViewIds.mark_all_as_viewed).setOnClickListener(
                MarkAllClickListener.instance
            )
        }

        // Mark all visitors as viewed
        rootView.findViewById<Button>(ViewIds.mark_all_as_viewed)
            .setOnClickListener(VisitedClickListener(this, rootView))

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping views of the destroyed hierarchy makes later lookups search the recreated one.
        viewCache?.clear()
    }

    override fun onResume() {
        // With adapter null, the next successful reply builds a new one over the fresh list,
        // restarting from the first page.
        adapter = null
        items = ArrayList()
        pageOffset = 0
        loadVisitors(0)
        super.onResume()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        val map = viewCache!!
        var view = map[id]
        if (view == null) {
            // With no root view yet, or none any more, null is returned and nothing is cached.
            val root = this.view ?: return null
            view = root.findViewById(id)
            map[id] = view
        }
        return view
    }

    fun loadVisitors(offset: Int) {
        val prefs = context!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        val params = HashMap<String, String?>()
        params["access_token"] = prefs.getString("access_token", null)
        // The offset is joined with '&', so visitorsUrl must already carry a query: offset 40
        // gives visitorsUrl + "&offset=40". No error listener is passed, so a failed request
        // leaves the grid as it is.
        val jsonReq: JsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            ApiConfig.visitorsUrl + "&offset=" + offset,
            JSONObject(params),
            object : Response.Listener<JSONObject> {
                override fun onResponse(result: JSONObject?) {
                    val jsonObject = result
                    // Any state other than "true" is ignored. A null result or a missing field
                    // throws.
                    if (jsonObject!!.getString("state") == "true") {
                        val arr = JSONArray(jsonObject.getString("list"))
                        val len = arr.length()
                        for (i in 0 until len) {
                            val item = arr.getJSONObject(i)
                            items.add(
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
                        // An adapter is created only when none exists and the grid is found.
                        // Otherwise updateItems gets the list, which does nothing while adapter is
                        // null.
                        if (adapter == null && (findCachedView(ViewIds.visitors_grid)
                                    as GridView?) != null
                        ) {
                            adapter =
                                PeopleAdapter(requireContext(), items, arrayOf(R.layout.item_member_record), false)
                            (findCachedView(ViewIds.visitors_grid) as GridView).adapter =
                                adapter
                        } else {
                            adapter?.updateItems(items)
                        }
                        // On every successful reply this is replaced with a new listener holding
                        // this fragment.
                        if (view != null && (findCachedView(ViewIds.visitors_grid)
                                    as GridView?) != null
                        ) (findCachedView(ViewIds.visitors_grid) as GridView).setOnScrollListener(
                            EndlessScrollListener(this@VisitorsFragment)
                        )
                    }
                }
            },
            null
        )
        (context as GeneralActivity).requestQueue()?.add(jsonReq)
    }
}
