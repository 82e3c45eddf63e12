package app.ads;

import android.content.Context;

import app.dashboard.NoOpCallback;

import com.google.android.gms.ads.MobileAds;

/**
 * Initialises the ads SDK before an ad unit is loaded; the completion status is ignored.
 */
public final class AdLoader {
    private AdLoader() {
    }

    /**
     * The unit is loaded by the caller afterwards (e.g. the list tab's banner), so it is not used here.
     */
    public static void load(Context ctx, String unit) {
        MobileAds.initialize(ctx, NoOpCallback.INSTANCE);
    }
}
