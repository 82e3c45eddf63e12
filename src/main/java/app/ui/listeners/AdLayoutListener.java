/*
 * Adjusts the main activity's content layout to the bottom banner's load result. A loaded ad is
 * shown and setMargins gets 110 as its last value. A failed load hides the banner and passes 60
 * instead, so the content takes the space.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.LinearLayout;

import app.login.ViewIds;

import com.zenvitor.dateboss.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public final class AdLayoutListener
extends AdListener {
    public final MainActivity activity;

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // GONE, unlike INVISIBLE, also gives up the banner's layout space.
        this.activity.setMargins((LinearLayout)this.activity.findCachedView(ViewIds.content), 0, 50, 0, 60);
        AdView adView = (AdView)this.activity.findCachedView(ViewIds.bottom_ad);
        adView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        this.activity.setMargins((LinearLayout)this.activity.findCachedView(ViewIds.content), 0, 50, 0, 110);
        AdView adView = (AdView)this.activity.findCachedView(ViewIds.bottom_ad);
        adView.setVisibility(View.VISIBLE);
    }

    public AdLayoutListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
