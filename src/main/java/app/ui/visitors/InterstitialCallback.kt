package app.ui.visitors

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd

/**
 * Shows the interstitial once it has loaded.
 */
class InterstitialCallback(val fragment: VisitorsFragment, val ad: InterstitialAd) : AdListener() {
    override fun onAdLoaded() {
        ad.show()
    }
}
