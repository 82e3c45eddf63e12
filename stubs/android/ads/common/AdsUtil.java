// Stand-in for the Google Mobile Ads SDK's internal logging and thread checks (not served here):
// logs to android.util.Log; checkMainThread throws IllegalStateException off the main thread.
package ads.common;

import android.os.Looper;
import android.util.Log;

public final class AdsUtil {
    private static final String TAG = "Ads";

    private AdsUtil() {
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
