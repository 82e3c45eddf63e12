// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd (not served here): a blank native ad
// with its loaded-listener interface.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
