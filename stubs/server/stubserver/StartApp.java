/*
 * Host launcher (stands in for an Android device): starts the stub API server on this machine,
 * points the app's base address at it, then does only what Android does at launch — creates the
 * providers the manifest declares (Robolectric leaves them out) and starts the launcher activity —
 * under Robolectric, and prints the visible texts of the screen it reaches.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubserver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dateboss.ui.login.LoginActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final StubApiServer SERVER = StubApiServer.start(0);

    static {
        System.setProperty("app.api", SERVER.baseUrl());
    }

    @Test
    public void launch() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.filipinocouple.dateboss.com.squareup.picasso");
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        System.out.println("API server: " + SERVER.baseUrl());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
