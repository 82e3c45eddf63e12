/*
 * Runs the main screen, where a bottom navigation bar swaps fragments into R.id.content while
 * network calls keep the badges, the coins label and the account status current. onCreate,
 * onResume and each tab selection call fetchCounters, and the JSON result goes to
 * notificationWidgetUpdateCounters, which sets the chat and list badges. When DashboardFragment is
 * showing, that method also fills the dashboard's three count views. checkConnectivity runs on
 * resume and on each tab change: offline, it shows a blocking overlay; online, it posts the stored
 * access token to the account status endpoint through Volley. onResume also loads the banner ad
 * and fetches identity data into userIdentity.
 */
package com.zenvitor.dateboss

import app.config.ApiConfig
import app.chat.AgeFilterFragment
import app.dashboard.DashboardFragment
import app.gender.WebChooserFragment
import app.limits.AppLimits
import app.members.PeopleFragment
import app.spark.SparkRoundFragment
import app.ui.listeners.AccountStatusHandler
import app.ui.listeners.ActivityClickListener
import app.ui.listeners.AdLayoutListener
import app.ui.listeners.NoOpListener
import app.ui.listeners.ToastErrorListener
import app.web.AuthWebFragment
import app.web2.WebFragment
import app.login.ViewIds
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.filipinocouple.dateboss.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONObject
import java.text.DecimalFormat

class MainActivity : GeneralActivity() {

    /**
     * Holds the latest new_visitors_count from the counters response and is written only in
     * notificationWidgetUpdateCounters, so it stays 0 until the first response is handled.
     */
    var visitorsCount: Int = 0
    val initialTab: Int = 1
    /**
     * Starts as a fresh AppLimits, and refreshUserIdentity overwrites its membership, clamped age
     * range and coins on each identity response.
     */
    var userIdentity = AppLimits()

    /**
     * Every tap rechecks connectivity, refreshes the badges and hides the action button before
     * swapping the fragment, and the swap happens even when the overlay shows offline. Each swap
     * goes on the back stack, so Back returns to the previous screen. Returning true marks the
     * item selected, while an unknown id returns false and leaves the selection unchanged.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        checkConnectivity()
        fetchCounters(this::notificationWidgetUpdateCounters)
        findViewById<Button>(ViewIds.current_action_btn).visibility = View.GONE

        when (item.itemId) {
            R.id.action_spark -> {
                supportFragmentManager.beginTransaction().replace(R.id.content, SparkRoundFragment()).addToBackStack(null).commit()
                true
            }

            R.id.action_people -> {
                supportFragmentManager.beginTransaction().replace(R.id.content, PeopleFragment()).addToBackStack(null).commit()
                true
            }

            R.id.action_chat -> {
                supportFragmentManager.beginTransaction().replace(R.id.content, WebFragment()).addToBackStack(null).commit()
                true
            }

            R.id.action_list -> {
                supportFragmentManager.beginTransaction().replace(R.id.content, DashboardFragment()).addToBackStack(null).commit()
                true
            }

            R.id.action_profiles -> {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content, AgeFilterFragment())
                    .addToBackStack(null)
                    .commit()
                true
            }

            else -> false
        }
    }

    // kind 0 opens the "me" screen, kind 1 goes back to the people list
    private class ShortcutClickListener(private val kind: Int, private val activity: Any) : View.OnClickListener {
        /**
         * activity is typed Any and cast to MainActivity on each click, so any other object throws
         * ClassCastException when clicked. A kind other than 0 or 1 does nothing.
         */
        override fun onClick(v: View) {
            when (kind) {
                0 -> {
                    val activity = activity as MainActivity
                    // Only kind 0 hides the action button, as a tab switch does. Kind 1 leaves its
                    // visibility as it was.
                    val ab = activity.findViewById<Button>(ViewIds.current_action_btn)
                    ab.visibility = View.GONE

                    activity.supportFragmentManager.beginTransaction()
                            .replace(R.id.content, WebChooserFragment())
                            .addToBackStack(null)
                            .commit()
                }

                1 -> {
                    val activity = activity as MainActivity
                    activity.supportFragmentManager.beginTransaction()
                            .replace(R.id.content, PeopleFragment())
                            .addToBackStack(null)
                            .commit()
                }
            }
        }
    }

    fun checkConnectivity() {
        val screenBlocker = findViewById<View>(R.id.screen_blocker)
        // The overlay is hidden first so that an earlier offline state clears before the network
        // is checked again.
        screenBlocker.visibility = View.INVISIBLE

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo

        // A null activeNetworkInfo, which means no active network, counts as offline just like a
        // network that exists but is not connected.
        if (networkInfo == null || !networkInfo.isConnected) {
            screenBlocker.findViewById<TextView>(R.id.screen_blocker_txt)
                    .setText("Internet connection is not available on your device, check your internet connection and try reconnect.")

            screenBlocker.findViewById<Button>(R.id.screen_blocker_btn_ok).apply {
                visibility = View.VISIBLE
                text = "Try Reconnect"
            }
            screenBlocker.visibility = View.VISIBLE

            // Finishing the activity and starting the same intent recreates it, so onCreate and
            // onResume run again and this check is repeated.
            findViewById<Button>(ViewIds.screen_blocker_btn_ok).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = intent
                    finish()
                    startActivity(i)
                }
            })
        } else {
            screenBlocker.visibility = View.INVISIBLE

            val prefs = getSharedPreferences("user", Context.MODE_PRIVATE)

            val params: MutableMap<String, String?> = HashMap()
            // The token comes from the private "user" preferences. The response goes to
            // AccountStatusHandler and failures go to ToastErrorListener.
            params.put("access_token", prefs.getString("access_token", null))
            val url: String = ApiConfig.accountStatusUrl + "&version=35"

            val jsonObjReq = JsonObjectRequest(
                Request.Method.POST,
                url,
                JSONObject(params),
                AccountStatusHandler(this, prefs),
                ToastErrorListener(this)
            )

            // A new request queue is built on each call rather than shared across calls.
            Volley.newRequestQueue(this).add(jsonObjReq)
        }
    }

    /**
     * Passes onResult to requestJson unchanged, and every caller shown here passes
     * notificationWidgetUpdateCounters.
     */
    fun fetchCounters(onResult: (JSONObject) -> Unit) {
        requestJson(ApiConfig.countersUrl, onResult)
    }

    /**
     * Puts AuthWebFragment on the back stack, so Back returns to whichever screen was showing
     * before.
     */
    fun showMarketPlace() {
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.content, AuthWebFragment())
        ft.addToBackStack(null)
        ft.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchCounters(this::notificationWidgetUpdateCounters)
        setContentView(R.layout.activity_main)

        supportActionBar!!.hide()

        // PeopleFragment is placed without the back stack and only on first creation, so it is the
        // root screen. After a recreation, the FragmentManager restores whichever fragment was
        // showing.
        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.replace(R.id.content, PeopleFragment())
            ft.commit()
        }

        val bottomNavigation = findViewById<View>(R.id.bottom_navigation) as BottomNavigationView

        // Both badges are created in red up front. getOrCreateBadge later returns these same
        // badges when notificationWidgetUpdateCounters sets their numbers.
        val chatBadge = bottomNavigation.getOrCreateBadge(R.id.action_chat)
        val listBadge = bottomNavigation.getOrCreateBadge(R.id.action_list)
        chatBadge.backgroundColor = Color.RED
        listBadge.backgroundColor = Color.RED

        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener)
        findViewById<Button>(ViewIds.me_button).setOnClickListener(ShortcutClickListener(kind = 0, activity = this))
        findViewById<ImageView>(ViewIds.logo).setOnClickListener(ShortcutClickListener(1, this))
    }

    /**
     * This runs on every return to the foreground, so connectivity, the ad, identity and counters
     * are all fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        checkConnectivity()

        val adRequest: AdRequest = AdRequest.Builder().build()
        MobileAds.initialize(this, NoOpListener.INSTANCE)
        findViewById<AdView>(ViewIds.bottom_ad).loadAd(adRequest)
        val mAdView = findViewById<AdView>(ViewIds.bottom_ad)
        // The listener is attached after loadAd on the same AdView.
        mAdView.setAdListener(AdLayoutListener(this))

        requestJson(ApiConfig.userIdentityUrl, this::refreshUserIdentity)

        fetchCounters(this::notificationWidgetUpdateCounters)
    }

    /**
     * list!! throws on a null response, and getInt or getString throws JSONException when a key is
     * missing, so id, username and age must be present even though their values are discarded.
     */
    fun refreshUserIdentity(list: JSONObject?) {
        list!!.run {
            getInt("id")
            getString("username")
            userIdentity.membership = getInt("countNumber")
            getInt("age")

            val preferAgeFrom = getInt("preferAgeFrom")

            // A lower bound under 18 is raised, so 16 becomes 18 while 25 stays 25. An upper bound
            // under 18, such as 0, becomes 99 instead, which widens the range to its full extent.
            if (preferAgeFrom < 18) {
                userIdentity.ageFrom = 18
            } else {
                userIdentity.ageFrom = preferAgeFrom
            }

            val preferAgeTo = getInt("preferAgeTo")

            if (preferAgeTo < 18) {
                userIdentity.ageTo = 99
            } else {
                userIdentity.ageTo = preferAgeTo
            }

            userIdentity.coins = getInt("coins")

            /* Show coins balance only once the user's countNumber reaches 1000 */
            if (userIdentity.membership >= 1000) {
                // The "#,###" pattern groups thousands, so 12345 coins show as 12,345 (with the
                // locale's separator) and "coins" appears on the next line.
                val formatter = DecimalFormat("#,###")
                val coins = formatter.format(userIdentity.coins)

                val coinsBalance = findViewById<TextView>(ViewIds.coins_balance).apply {
                    visibility = View.VISIBLE
                    text = "$coins\ncoins"
                }

                // The click listener is attached only when the balance is shown. Below the
                // membership threshold, the view keeps whatever visibility and listener it had
                // before.
                coinsBalance.setOnClickListener(ActivityClickListener(this@MainActivity))
            }
        }
    }

    /**
     * Makes the action button visible and bounces it for 800 ms per pass, and repeat(1) adds one
     * extra pass. The button is returned for the caller to configure.
     */
    fun animateActionButton(): Button {
        val actionButton = findViewById<Button>(R.id.current_action_btn).apply {
            visibility = View.VISIBLE
        }

        YoYo.with(Techniques.Bounce)
            .duration(800)
            .repeat(1)
            .playOn(actionButton)

        return actionButton
    }

    fun notificationWidgetUpdateCounters(json: JSONObject?) {
        // A null response changes nothing, so the badges keep their previous numbers.
        if (json == null) return
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val chatBadge = bottomNavigation.getOrCreateBadge(R.id.action_chat)
        val notificationsBadge = bottomNavigation.getOrCreateBadge(R.id.action_list)

        // This is stored before the badges are set, so visitorsCount is updated even if a later
        // key is missing and getInt throws.
        visitorsCount = json.getInt("new_visitors_count")

        chatBadge.number = json.getInt("new_messages_count")
        // The list badge sums visitors, likes and matches, so 2 visitors, 3 likes and 1 match show
        // 6. The chat badge shows only new messages.
        notificationsBadge.number = json.getInt("new_visitors_count")
        notificationsBadge.number = notificationsBadge.number + json.getInt("new_likes_count")
        notificationsBadge.number = notificationsBadge.number + json.getInt("new_matches_count")

        // The three count views are updated only while a DashboardFragment fills R.id.content; on other
        // screens they are left untouched.
        supportFragmentManager.findFragmentById(R.id.content).let {
            if (it is DashboardFragment) {
                findViewById<TextView>(R.id.visitors_count).setText(json.getInt("new_visitors_count").toString())
                findViewById<TextView>(R.id.who_likes_me_count).setText(json.getInt("new_likes_count").toString())
                findViewById<TextView>(R.id.matches_count).setText(json.getInt("new_matches_count").toString())
            }
        }
    }
}
