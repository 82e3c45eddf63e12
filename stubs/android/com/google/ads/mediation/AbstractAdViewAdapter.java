// Stand-in for the Google Mobile Ads mediation AbstractAdViewAdapter (not served here): holds the
// rewarded-video ad and its listener adapter in public fields, which the two static look-ups
// zza/zzb return, so a test can build one and drive app.model.ads.AdMetadataForwarder.
package com.google.ads.mediation;

import ads.internal.AdManagerCore;
import ads.internal.RewardedVideoListenerAdapter;

public class AbstractAdViewAdapter {
    public RewardedVideoListenerAdapter rewardedVideoListener;
    public RewardedVideoAd rewardedVideoAd;

    public static RewardedVideoListenerAdapter zza(AbstractAdViewAdapter adapter) {
        return adapter.rewardedVideoListener;
    }

    public static RewardedVideoAd zzb(AbstractAdViewAdapter adapter) {
        return adapter.rewardedVideoAd;
    }

    /** The rewarded-video ad: only its core is read. */
    public static class RewardedVideoAd {
        public AdManagerCore core;
    }
}
