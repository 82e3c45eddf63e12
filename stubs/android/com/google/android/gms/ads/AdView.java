// Stand-in for the Google Mobile Ads SDK's AdView (not served here): a view usable in layouts
// that shows nothing; loadAd answers, later on the main thread, the AdListener set at that time
// with onAdLoaded (a blank ad: nothing is fetched).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = this.adListener;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
