// Stand-in for the Google Mobile Ads SDK's AdMetadataListener (not served here).
package com.google.android.gms.ads.reward;

public abstract class AdMetadataListener {
    public void onAdMetadataChanged() {
    }
}
