/*
 * Shows the user's matches in a grid, fetched page by page from the matches endpoint. Each resume
 * resets the list, adapter and offset, then loads from offset 0. Each successful response appends
 * its cards to matches. It then builds the PeopleAdapter on the first load or passes the grown
 * list to the existing adapter. loadMatches and currentOffset are public, and a ScrollListener
 * given this fragment is attached after every successful load.
 */
package app.matches

import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import app.login.ViewIds
import app.members.CardModel
import app.members.PeopleAdapter
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import org.json.JSONArray
import org.json.JSONObject

class MatchesFragment : Fragment() {
    private var matches = ArrayList<CardModel>()
    /**
     * Filled lazily by getCachedView and emptied in onDestroyView so views from a destroyed layout
     * are not handed out again.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var adapter: PeopleAdapter? = null
    @JvmField
    var currentOffset: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.matches_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    override fun onResume() {
        // Dropping the adapter makes the next response build a fresh one bound to the new list.
        adapter = null
        matches = ArrayList<CardModel>()
        currentOffset = 0
        loadMatches(0)
        super.onResume()

    }

    private fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = hashMapOf()
        // A cached null counts as a miss, so the view is looked up again on the next call.
        return viewCache!![id] ?: view?.findViewById<View>(id).also {
            viewCache!![id] = it
        }
    }

    fun loadMatches(offset: Int) {
        val sharedPref = context!!.getSharedPreferences("user", MODE_PRIVATE)
        val params = hashMapOf<String, String?>()
        params["access_token"] = sharedPref.getString("access_token", null)
        val req =
            JsonObjectRequest(Request.Method.POST, ApiConfig.matchesUrl + "&offset=$offset", JSONObject(params.toMap()), {
                // state is compared as text, so only the string true counts as success, and any
                // other response changes nothing.
                if (it.getString("state") == "true") {
                    // list is read as text and parsed into an array, so a list of three objects
                    // adds three cards.
                    val t = JSONArray(it.getString("list"))
                    for (i in 0 until t.length()) {
                        val item = t.getJSONObject(i)
                        matches.add(
                            CardModel(
                                item.getString("username"),
                                item.getString("slug"),
                                item.getString("path"), item.getInt("age"),
                                item.getInt("sex"),
                                item.getInt("timeAgo"),
                                item.getString("location"),
                                0, null, null
                            )
                        )
                    }
                    // Only the first successful load creates the adapter, and only when the grid
                    // view is found.
                    if (adapter == null) {
                        (getCachedView(ViewIds.matches_grid) as? GridView)?.let {
                            adapter = PeopleAdapter(
                                    requireContext(), matches,
                                    arrayOf(R.layout.item_member_match), true
                                )
                            it.adapter = adapter
                        }
                    } else
                        adapter?.updateItems(matches)
                    // Set again on every successful load, replacing the previous scroll listener.
                    if (view != null && getCachedView(ViewIds.matches_grid) is GridView) {
                        (getCachedView(ViewIds.matches_grid) as GridView).setOnScrollListener(ScrollListener(this))
                    }
                }
            }, EmptyErrorListener )
        (context as GeneralActivity).requestQueue()?.add(req)
    }

    // Request errors are ignored.
    private object EmptyErrorListener : Response.ErrorListener {
        /**
         * Failures leave the list, adapter and offset unchanged.
         */
        override fun onErrorResponse(error: VolleyError) {
        }

    }
}
