/*
 * Builds the dashboard screen from the list layout and wires the visitors, who-likes-me and
 * matches cards to the nested CardClickListener. The hosting MainActivity's
 * userIdentity.membership decides the extras: below 1000 a banner ad is loaded, and at 1000 or
 * above the premium panel is shown and opens the marketplace. A card tap replaces the fragment in
 * R.id.content and adds a back-stack entry. Each resume asks the activity to refresh its counters.
 */
package app.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import app.ads.AdLoader
import app.login.ViewIds
import app.matches.MatchesFragment
import app.ui.visitors.VisitorsFragment
import app.ui.interests.InterestsFragment
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.MainActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class DashboardFragment : Fragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val me = (context as MainActivity).userIdentity
        // The same 1000 threshold is used in onCreateView, so the ad path and the premium panel
        // never run for the same user.
        if (me.membership < 1000) {
            AdLoader.load(context, AdConfig.bannerUnitId)

            val adRequest = AdRequest.Builder().build()
            // This runs after onCreateView has returned, so the fragment view exists and the !!
            // holds.
            val advert = view!!.findViewById<AdView>(ViewIds.adView)
            advert.loadAd(adRequest)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_list, container, false)

        val me = (context as MainActivity).userIdentity

        // Below 1000 the panel keeps whatever visibility the layout gives it and gets no click
        // listener.
        if (me.membership >= 1000) {
            val premium = view.findViewById<LinearLayout>(ViewIds.get_premium)
            premium.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(ViewIds.get_premium).setOnClickListener(CardClickListener(0, this))
        }

        // The ?. calls skip any card the layout lacks; kinds 1 to 3 pick the screen in
        // CardClickListener.
        view.findViewById<CardView>(R.id.visitors_card)?.setOnClickListener(CardClickListener(1, this))
        view.findViewById<CardView>(R.id.who_likes_me_card)?.setOnClickListener(CardClickListener(2, this))
        view.findViewById<CardView>(R.id.matches_card)?.setOnClickListener(CardClickListener(3, this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        with(context as MainActivity) {
            // Inside with, this is the activity, so its own notificationWidgetUpdateCounters is
            // passed to fetchCounters as the callback.
            fetchCounters(this::notificationWidgetUpdateCounters)
        }
        super.onResume()
    }

    /**
     * Kind 0 opens the marketplace; 1 shows VisitorsFragment, 2 shows InterestsFragment, and any
     * other value shows MatchesFragment.
     */
    class CardClickListener(private val kind: Int, private val fr: DashboardFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            if (kind == 0) {
                (fr.context as MainActivity).showMarketPlace()
                return
            } else {
                val tr = fr.requireActivity().supportFragmentManager.beginTransaction()
                tr.replace(
                    R.id.content,
                    when (kind) {
                        1 -> VisitorsFragment()
                        2 -> InterestsFragment()
                        else -> MatchesFragment()
                    }
                )
                tr.addToBackStack(null)
                tr.commit()
            }
        }
    }

}
