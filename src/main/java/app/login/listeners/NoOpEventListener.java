package app.login.listeners;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Shared stateless instance whose onInitializationComplete ignores the status it receives.
 */
public final class NoOpEventListener implements OnInitializationCompleteListener {
    public static final NoOpEventListener INSTANCE = new NoOpEventListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }
}
