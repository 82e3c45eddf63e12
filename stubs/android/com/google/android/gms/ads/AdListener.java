// Stand-in for the Google Mobile Ads SDK's AdListener (not served here): the callbacks the app
// overrides, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
