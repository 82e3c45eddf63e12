package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.squareup.picasso.PicassoProvider;
import com.zenvitor.dateboss.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubApiServer;

/**
 * The host's part for tests: one stub API server for the test JVM (the app reads its base address
 * once), the providers Android would create from the manifest, and waiting for network replies.
 */
public final class TestHost {
    public static final StubApiServer SERVER = StubApiServer.start(0);

    static {
        System.setProperty("app.api", SERVER.baseUrl());
    }

    private TestHost() {
    }

    /** Android creates the manifest's providers before the app runs; Robolectric does not. */
    public static void startProviders() {
        try {
            Robolectric.setupContentProvider(PicassoProvider.class,
                    "com.filipinocouple.dateboss.com.squareup.picasso");
        } catch (RuntimeException alreadyCreated) {
            // a second activity in the same test
        }
    }

    /** The main screen started afresh for this member, as the launcher starts it after sign-in. */
    public static ActivityController<MainActivity> startMain(String username) {
        startProviders();
        prefs().edit().clear().commit();
        signIn(username);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    public static void signIn(String username) {
        prefs().edit().putString("access_token", SERVER.tokenFor(username)).commit();
    }

    public static android.content.SharedPreferences prefs() {
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drags a range picker's thumb from one value to another, as a finger would. */
    public static void drag(View picker, int from, int to) {
        shadowOf(Looper.getMainLooper()).idle();
        float r = picker.getHeight() / 4f;
        float y = picker.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] values = {from, (from + to) / 2, to};
        for (int i = 0; i < 3; i++) {
            float x = r + (picker.getWidth() - 2 * r) * values[i] / 100f;
            MotionEvent event = MotionEvent.obtain(0, 0, actions[i], x, y, 0);
            picker.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Lets replies that are on their way arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
