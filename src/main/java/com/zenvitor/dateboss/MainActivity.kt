package com.zenvitor.dateboss

import com.api.config.ApiConfig
import com.chat.ui.ChatFragment
import app.limits.AppLimits
import com.list.ui.ListFragment
import app.ui.listeners.AccountStatusHandler
import app.ui.listeners.ActivityClickListener
import com.main.listeners.BottomAdListener
import app.ui.listeners.NoOpListener
import app.ui.listeners.ToastErrorListener
import com.marketplace.ui.MarketPlaceFragment
import com.me.ui.MeFragment
import com.people.ui.PeopleFragment
import com.profiles.ui.ProfilesFragment
import com.spark.ui.SparkRoundFragment
import com.views.ids.ViewIds
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.filipinocouple.dateboss.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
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

    private var visitorsCount: Int = 0
    private val initialTab: Int = 1
    private var userIdentity = AppLimits()

    /**
     * Every tab change rechecks the network, refreshes the badge counters and hides the action
     * button before the new screen is chosen.
     */
    private val navigationListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        checkConnectivity()
        fetchCounters(this::notificationWidgetUpdateCounters)
        findViewById<Button>(ViewIds.current_action_btn).visibility = View.GONE

        // Returning true shows the tapped item as selected; false for an unknown id leaves the
        // selection as it was.
        when (item.itemId) {
            R.id.action_spark -> {
                supportFragmentManager.beginTransaction().f(R.id.content, SparkRoundFragment()).c(null).d()
                true
            }

            R.id.action_people -> {
                supportFragmentManager.beginTransaction().f(R.id.content, PeopleFragment()).c(null).d()
                true
            }

            R.id.action_chat -> {
                supportFragmentManager.beginTransaction().f(R.id.content, ChatFragment()).c(null).d()
                true
            }

            R.id.action_list -> {
                supportFragmentManager.beginTransaction().f(R.id.content, ListFragment()).c(null).d()
                true
            }

            R.id.action_profiles -> {
                supportFragmentManager.beginTransaction()
                    .f(R.id.content, ProfilesFragment())
                    .c(null)
                    .d()
                true
            }

            else -> false
        }
    }

    // kind 0 opens the "me" screen, kind 1 goes back to the people list
    private class ShortcutClickListener(private val kind: Int, private val activity: Any) : View.OnClickListener {
        /**
         * The activity is cast on each click, so passing anything but a MainActivity throws
         * ClassCastException; a kind other than 0 or 1 does nothing.
         */
        override fun onClick(v: View) {
            when (kind) {
                0 -> {
                    val activity = activity as MainActivity
                    val ab = activity.findViewById<Button>(ViewIds.current_action_btn)
                    ab.visibility = View.GONE

                    activity.supportFragmentManager.beginTransaction()
                            .f(R.id.content, MeFragment())
                            .c(null)
                            .d()
                }

                1 -> {
                    val activity = activity as MainActivity
                    activity.supportFragmentManager.beginTransaction()
                            .f(R.id.content, PeopleFragment())
                            .c(null)
                            .d()
                }
            }
        }
    }

    fun checkConnectivity() {
        val screenBlocker = findViewById<View>(R.id.screen_blocker)
        // The blocker starts hidden on every check, so it stays up only while the device is
        // offline.
        screenBlocker.visibility = View.INVISIBLE

        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which counts as offline
        // here.
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo == null || !networkInfo.isConnected) {
            screenBlocker.findViewById<TextView>(R.id.screen_blocker_txt)
                    .setText("Internet connection is not available on your device, check your internet connection and try reconnect.")

            screenBlocker.findViewById<Button>(R.id.screen_blocker_btn_ok).apply {
                visibility = View.VISIBLE
                text = "Try Reconnect"
            }
            screenBlocker.visibility = View.VISIBLE

            findViewById<Button>(ViewIds.screen_blocker_btn_ok).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val i = intent
                    // Reconnecting restarts this screen with the same intent, which runs onCreate
                    // and onResume again.
                    finish()
                    startActivity(i)
                }
            })
        } else {
            screenBlocker.visibility = View.INVISIBLE

            val prefs = getSharedPreferences("user", Context.MODE_PRIVATE)

            val params: MutableMap<String, String?> = HashMap()
            // The token may be null when none has been stored yet.
            params.put("access_token", prefs.getString("access_token", null))
            val url: String = ApiConfig.accountStatusUrl + "&version=35"

            val jsonObjReq = JsonObjectRequest(
                Request.Method.POST,
                url,
                JSONObject(params),
                AccountStatusHandler(this, prefs),
                ToastErrorListener(this)
            )

            f.a.a.a.a_2.q0(this).a(jsonObjReq)
        }
    }

    fun fetchCounters(onResult: (JSONObject) -> Unit) {
        requestJson(ApiConfig.countersUrl, onResult)
    }

    fun showMarketPlace() {
        val ft = supportFragmentManager.beginTransaction()
        ft.f(R.id.content, MarketPlaceFragment())
        ft.c(null)
        ft.d()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fetchCounters(this::notificationWidgetUpdateCounters)
        setContentView(R.layout.activity_main)

        supportActionBar!!.e()

        // On recreation the fragment manager restores the last screen itself, so a second
        // PeopleFragment is added only on a fresh start.
        if (savedInstanceState == null) {
            val ft = supportFragmentManager.beginTransaction()
            ft.f(R.id.content, PeopleFragment())
            ft.d()
        }

        val bottomNavigation = findViewById<View>(R.id.bottom_navigation) as BottomNavigationView

        val chatBadge = bottomNavigation.a(R.id.action_chat)
        val listBadge = bottomNavigation.a(R.id.action_list)
        chatBadge.e(Color.RED)
        listBadge.e(Color.RED)

        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener)
        findViewById<Button>(ViewIds.me_button).setOnClickListener(ShortcutClickListener(kind = 0, activity = this))
        findViewById<ImageView>(ViewIds.logo).setOnClickListener(ShortcutClickListener(1, this))
    }

    /**
     * Connectivity, the ad, the user identity and the counters are all reloaded each time the
     * screen returns to the front.
     */
    override fun onResume() {
        super.onResume()
        checkConnectivity()

        val adRequest: AdRequest = AdRequest.Builder().build()
        f.a.a.a.a_2.f0(this, NoOpListener)
        findViewById<AdView>(ViewIds.bottom_ad).loadAd(adRequest)
        val mAdView = findViewById<AdView>(ViewIds.bottom_ad)
        mAdView.setAdListener(BottomAdListener(this))

        requestJson(ApiConfig.userIdentityUrl, this::refreshUserIdentity)

        fetchCounters(this::notificationWidgetUpdateCounters)
    }

    fun refreshUserIdentity(list: JSONObject?) {
        // A null response throws here. Every getInt and getString throws JSONException if its key
        // is missing, even when the value is not kept, so one absent field stops the whole
        // refresh.
        list!!.run {
            getInt("id")
            getString("username")
            userIdentity.minimum = getInt("countNumber")
            getInt("age")

            val preferAgeFrom = getInt("preferAgeFrom")

            // A lower age bound under 18 is raised to 18, e.g. 16 becomes 18 and 25 stays 25.
            if (preferAgeFrom < 18) {
                userIdentity.defaultLimit = 18
            } else {
                userIdentity.defaultLimit = preferAgeFrom
            }

            val preferAgeTo = getInt("preferAgeTo")

            // An upper bound under 18 is replaced with 99, e.g. 0 becomes 99 and 40 stays 40.
            if (preferAgeTo < 18) {
                userIdentity.defaultSize = 99
            } else {
                userIdentity.defaultSize = preferAgeTo
            }

            userIdentity.coins = getInt("coins")

            /* Show coins balance only once the user's countNumber reaches 1000 */
            if (userIdentity.minimum >= 1000) {
                // Groups digits with the locale's separator, e.g. 12345 shows as "12,345" in an
                // English locale.
                val formatter = DecimalFormat("#,###")
                val coins = formatter.format(userIdentity.coins)

                val coinsBalance = findViewById<TextView>(ViewIds.coins_balance).apply {
                    visibility = View.VISIBLE
                    text = "$coins\ncoins"
                }

                coinsBalance.setOnClickListener(ActivityClickListener(this@MainActivity))
            }
        }
    }

    fun animateActionButton(): Button {
        val actionButton = findViewById<Button>(R.id.current_action_btn).apply {
            visibility = View.VISIBLE
        }

        // repeat(1) adds one more 800 ms cycle, so the bounce lasts about 1.6 s.
        YoYo.with(Techniques.Bounce)
            .duration(800)
            .repeat(1)
            .playOn(actionButton)

        return actionButton
    }

    fun notificationWidgetUpdateCounters(json: JSONObject?) {
        // A null response leaves the badges and counts as they were.
        if (json == null) return
        val bottomNavigation = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val chatBadge = bottomNavigation.a(R.id.action_chat)
        val notificationsBadge = bottomNavigation.a(R.id.action_list)

        // Each getInt in this method throws JSONException if its key is missing.
        visitorsCount = json.getInt("new_visitors_count")

        chatBadge.i(json.getInt("new_messages_count"))
        notificationsBadge.i(json.getInt("new_visitors_count"))
        notificationsBadge.i(notificationsBadge.c() + json.getInt("new_likes_count"))
        notificationsBadge.i(notificationsBadge.c() + json.getInt("new_matches_count"))

        // The three count views are updated only while a ListFragment fills R.id.content; on other
        // screens they are left untouched.
        supportFragmentManager.findFragmentById(R.id.content).let {
            if (it is ListFragment) {
                findViewById<TextView>(R.id.visitors_count).setText(a.l.b.b.d.n.r.g0(json.getInt("new_visitors_count")))
                findViewById<TextView>(R.id.who_likes_me_count).setText(a.l.b.b.d.n.r.g0(json.getInt("new_likes_count")))
                findViewById<TextView>(R.id.matches_count).setText(a.l.b.b.d.n.r.g0(json.getInt("new_matches_count")))
            }
        }
    }
}
