/*
 * Handles a tap on the mark-all-as-viewed button. It starts loading an interstitial ad and takes
 * the host activity's unseen visitor count off the bottom-navigation badge, then zeroes that
 * count. It also hides the button and posts the access token to the mark-viewed endpoint, whose
 * reply goes to MarkViewedListener.
 */
package app.ui.visitors

import android.content.Context
import android.view.View
import android.widget.Button
import app.config.ApiConfig
import app.login.ViewIds
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.GeneralActivity
import com.zenvitor.dateboss.MainActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject

class VisitedClickListener(val fragment: VisitorsFragment, val rootView: View) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        MobileAds.initialize(fragment.context)
        val mInterstitialAd = InterstitialAd(
            fragment.context
        )
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
        // The host must be MainActivity; any other host makes this cast throw.
        val navView =
            (fragment.context as MainActivity).findViewById<View>(R.id.bottom_navigation) as BottomNavigationView
        val badge = navView.getOrCreateBadge(R.id.action_list)
        // Subtracts only the visitors counted for this screen: a badge of 7 with visitorsCount 3
        // leaves 4. The count is then zeroed, so a second tap subtracts nothing.
        badge.number = badge.number - (fragment.context as MainActivity).visitorsCount
        (fragment.context as MainActivity).visitorsCount = 0
        val btn = rootView.findViewById<Button>(ViewIds.mark_all_as_viewed)
        btn.visibility = View.GONE
        val prefs =
            fragment.context!!.getSharedPreferences("user", Context.MODE_PRIVATE)
        val params = HashMap<String, String?>()
        params["access_token"] = prefs.getString("access_token", null)
        val jsonReq: JsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            ApiConfig.markViewedUrl,
            JSONObject(params),
            MarkViewedListener(fragment), null
        )
        (fragment.context as GeneralActivity).requestQueue()?.add(jsonReq)
        mInterstitialAd.setAdListener(InterstitialCallback(fragment, mInterstitialAd))
    }
}
