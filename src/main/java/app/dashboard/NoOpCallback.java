/*
 * Gives callers one listener to pass where ad SDK initialization needs a completion callback. The
 * listener takes no action when initialization finishes.
 */
package app.dashboard;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shared stateless instance; onInitializationComplete ignores the status.
 */
public final class NoOpCallback implements OnInitializationCompleteListener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
