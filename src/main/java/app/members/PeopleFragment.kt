/*
 * Shows a grid of member cards that is filled page by page from a POST endpoint, along with a
 * filter dialog that narrows the results. loadPeople builds the request body from the stored
 * access token and from either newly supplied or previously stored filters. It hands the response
 * to PeopleLoadHandler and failures to PeopleErrorHandler. onResume clears the list and loads
 * offset 0 alongside a premium-members request, and the grid's scroll listener asks for later
 * offsets as the user reaches the end. The filter dialog's listeners share one optsMap, and
 * findCachedView memoises view lookups until onDestroyView clears them.
 */
package app.members

import android.app.AlertDialog
import android.content.Context.MODE_PRIVATE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.config.ApiConfig
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import com.zenvitor.dateboss.MainActivity
import com.jem.rubberpicker.RubberRangePicker
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AlertDialogClickListener
import unnamed.CheckChangeListener
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap

class PeopleFragment : Fragment() {

    /**
     * Cards collected for the grid; loadPeople with new filters and onResume both swap in a fresh
     * empty list.
     */
    @JvmField
    var people: ArrayList<CardModel> = ArrayList()
    /**
     * Set back to null wherever people is replaced, in loadPeople with new filters and in
     * onResume.
     */
    @JvmField
    var adapter: PeopleAdapter? = null
    /**
     * View lookups keyed by id, filled lazily by findCachedView and emptied in onDestroyView.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * The last filters passed to loadPeople; requests that bring no filters copy their five keys
     * from here.
     */
    @JvmField
    var filters: HashMap<Any,Any>? = null
    /**
     * Grid total at which the last page request was sent; 0 means nothing has been requested past
     * the first page.
     */
    var lastLoaded = 0

    companion object{
        @JvmStatic
        fun loadPeople(f: PeopleFragment, otherFilters: HashMap<Any, Any>? = null, p: Int = 0){
            // Uses context!!, so this must run only while the fragment is attached; a missing
            // token is sent as a null value in the body.
            val sharedPref = f.context!!.getSharedPreferences("user",MODE_PRIVATE)
            val token = sharedPref.getString("access_token",null)
            val filters = HashMap<Any,Any?>()
            filters["access_token"] = token
            // Any offset-0 load resets the scroll guard so that the end of the first page can
            // trigger a request again.
            if(p == 0) f.lastLoaded = 0
            // New filters replace the stored ones and restart the list; otherwise the stored filters are reused
            if(otherFilters != null){
                filters["age_from"] = otherFilters["age_from"]
                filters["age_to"] = otherFilters["age_to"]
                filters["photo_needed"] = otherFilters["photo_needed"]
                filters["online"] = otherFilters["online"]
                filters["location_name"] = otherFilters["location_name"]
                f.filters = otherFilters
                // The old cards are dropped here, so results for new filters do not start out
                // mixed with earlier ones.
                f.adapter = null
                f.people = ArrayList()
            }else if(f.filters != null){
                filters["age_from"] = f.filters!!["age_from"]
                filters["age_to"] = f.filters!!["age_to"]
                filters["photo_needed"] = f.filters!!["photo_needed"]
                filters["online"] = f.filters!!["online"]
                filters["location_name"] = f.filters!!["location_name"]
            }
            // Only the offset goes into the URL, while the filters travel in the JSON body; p = 40
            // appends "&offset=40".
            val finalUrl = ApiConfig.PEOPLE_LOAD_API + "&offset=$p"
            val jsonObjectRequest = JsonObjectRequest(
                Request.Method.POST,
                finalUrl,
                JSONObject(filters),
                PeopleLoadHandler(f),
                PeopleErrorHandler(f)
            )
            // The cast throws unless the host is a GeneralActivity; if requestQueue() returns
            // null, the request is silently not sent.
            val generalActivity = (f.context as GeneralActivity)
            val requestQueue = generalActivity.requestQueue()
            requestQueue?.add(jsonObjectRequest)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.people_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val model = ViewModelProvider(this).get(PeopleViewModel::class.java)
        // The paging listener is attached only when the root view exists and contains the grid.
        if(this.view != null && this.findCachedView(R.id.people_list) != null){
            // Load the next page once the grid is scrolled to its end
            (this.findCachedView(R.id.people_list) as GridView).setOnScrollListener(object : AbsListView.OnScrollListener{
                override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    // onScroll fires repeatedly while the grid rests at its end. lastLoaded lets
                    // each total count trigger only one page request. With 20 items, offset 20 is
                    // requested once, and the next request waits until the total changes. Every
                    // load at offset 0 sets lastLoaded back to 0, so an empty grid sends nothing
                    // and the restarted list pages again from its first total.
                    if(firstVisibleItem + visibleItemCount == totalItemCount){
                        if(lastLoaded != totalItemCount){
                            lastLoaded = totalItemCount
                            loadPeople(this@PeopleFragment,p = totalItemCount)
                        }
                    }
                }

                override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

                }

            })
        }
        // The dialog is built once per activity creation, and setCancelable(false) keeps back
        // presses and outside taps from closing it.
        val mBuilder = AlertDialog.Builder(context)
        // The same map is handed to the age, photo, online and submit listeners, so they all read
        // and write one set of choices.
        var optsMap = HashMap<Any,Any>()
        val mView = layoutInflater.inflate(R.layout.filter_people, null)
        mBuilder.setView(mView)
        mBuilder.setCancelable(false)

        val dialog = mBuilder.create()

        val rangePicker = mView.findViewById<RubberRangePicker>(R.id.filter_age_picker)
        val rangePickerText = mView.findViewById<TextView>(R.id.filter_age_text)
        // optsMap is still empty here, so optsMap["age_from"].toString() is "null", toBoolean() is
        // false, and both picker ends start at the user's own age range from MainActivity.
        if(!optsMap["age_from"].toString().toBoolean())
            rangePicker.setCurrentStartValue((this.context as MainActivity).userIdentity.ageFrom() as Int)
        if(!optsMap["age_to"].toString().toBoolean())
            rangePicker.setCurrentEndValue((this.context as MainActivity).userIdentity.ageTo() as Int)

        val locationAutoComplete = mView.findViewById<View>(R.id.filter_location) as AutoCompleteTextView
        val locationSubTitle = mView.findViewById<View>(R.id.filter_location_name) as TextView
        val places = ArrayList<String>()
        val mngr = requireContext().assets
        val stream = mngr.open("data/locations.json")
        val reader = BufferedReader(InputStreamReader(stream))
        val json = StringBuilder()
        // Lines are joined without separators, which JSON parsing tolerates; each entry's "name"
        // becomes one suggestion.
        while (reader.ready()) {
            json.append(reader.readLine())
        }
        reader.close()
        val locations = JSONArray(json.toString())
        for (i in 0 until locations.length()) {
            places.add(locations.getJSONObject(i).get("name").toString())
        }
        locationAutoComplete.setAdapter(
            ArrayAdapter(requireContext(),android.R.layout.simple_list_item_1,places)
        )
        locationAutoComplete
            .setOnItemClickListener(AutoCompleteClickListener(locationAutoComplete,
            locationSubTitle))
        rangePicker.setOnRubberRangePickerChangeListener(AgeRangeListener(rangePickerText,
        optsMap))
        // The button is looked up in the activity's layout, so this cast requires a MainActivity
        // host; it is made visible and wired to this dialog.
        val filterBtn = (this.context as MainActivity).findViewById<View>(R.id.current_action_btn) as TextView
        filterBtn.visibility = View.VISIBLE
        filterBtn.setOnClickListener(AlertDialogClickListener(0,dialog))
        val needPhotoCheck = mView.findViewById<CheckBox>(R.id.filter_needed_photo)
        needPhotoCheck.setOnCheckedChangeListener(
            CheckChangeListener(0,optsMap))
        val resetFilter = mView.findViewById<TextView>(R.id.reset_filter)
        resetFilter.setOnClickListener(ResetFilterListener(this,dialog))
        val onlineCheckbox = mView.findViewById<CheckBox>(R.id.filter_online)
        onlineCheckbox.setOnCheckedChangeListener(
            CheckChangeListener(1,optsMap)
        )
        // The submit and reset listeners both receive this fragment together with the dialog.
        val searchMemberBtn = mView.findViewById<Button>(R.id.people_filter_submit)
        searchMemberBtn?.setOnClickListener(ApplyLocationListener(
            this,
            locationAutoComplete,
            locationSubTitle,optsMap,dialog
        ))

        val cancelBtn = mView.findViewById<Button>(R.id.people_filter_cancel)
        cancelBtn?.setOnClickListener(AlertDialogClickListener(1,dialog))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that lookups after the view is re-created cannot return views from the
        // destroyed hierarchy.
        viewCache?.clear()
    }

    override fun onResume() {
        // Each resume drops the old cards and reloads offset 0; loadPeople gets no new filters, so
        // the stored ones are reused.
        adapter = null
        people = ArrayList()
        loadPeople(this)
        val sharedPref = this.context!!.getSharedPreferences("user",MODE_PRIVATE)
        val token = sharedPref.getString("access_token",null)
        val dataBodyParam = HashMap<Any,Any?>()
        dataBodyParam["access_token"] = token
        // Premium members come from a separate request whose error listener is null, so failures
        // get no handler here.
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.POST, ApiConfig.PREMIUM_MEMBERS_LOAD_API,
            JSONObject(dataBodyParam),
            PremiumMembersLoadHandler(this),
            null
        )
        val generalActivity = this.context as GeneralActivity
        val queue = generalActivity.requestQueue()
        queue?.add(jsonObjectRequest)
        super.onResume()
    }

    /**
     * Looks in the current root only on a cache miss. A failed lookup is stored as null, so the
     * next call searches again, and with no root view the method returns null and caches nothing.
     */
    fun findCachedView(res: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var cached = viewCache!![res]
        if (cached == null){
            val root = view ?: return null
            cached = root.findViewById(res)
            viewCache!![res] = cached
        }
        return cached
    }

}
