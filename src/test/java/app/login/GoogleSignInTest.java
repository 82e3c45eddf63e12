/*
 * Exercises the sign-in screen's Google button under Robolectric without a real sign-in flow. Each
 * test clicks the button, takes the intent it starts for a result, and feeds back a built
 * GoogleSignInAccount whose id token the stub server knows, has never seen, or lacks. It then
 * checks which views show, what token lands in the "user" preferences, and whether MainActivity
 * was started.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.TestHost;

import com.example.dateboss.ui.login.LoginActivity;
import com.filipinocouple.dateboss.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.zenvitor.dateboss.MainActivity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    private LoginActivity activity;

    @Before
    public void host() {
        TestHost.startProviders();
        TestHost.prefs().edit().clear().commit();
        // A fresh LoginActivity is created per test after the preferences are cleared, so it finds
        // no stored token.
        activity = Robolectric.setupActivity(LoginActivity.class);
    }

    @Test
    public void buttonStartsTheSignInIntentWithRequestCode100() {
        clickGoogle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must start sign-in with request code 100, and the result it gets back is
        // matched on that code.
        assertEquals(100, started.requestCode);
        assertNotNull(started.intent.getAction());
    }

    @Test
    public void knownAccountSignsIn() throws Exception {
        // The stub server knows this id token, so the reply signs the member in directly and the
        // access token is stored.
        signIn("google-token-maria");
        TestHost.waitFor(() -> TestHost.prefs().getString("access_token", null) != null);
        assertTrue(openedMain());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void newAccountFinishesRegistrationThenSignsIn() throws Exception {
        // A never-seen token, made unique by the clock, puts the server on its need-finish path.
        signIn("google-new-" + System.nanoTime());
        TestHost.waitFor(() -> activity.findViewById(R.id.input_age).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finish_registration).getVisibility());
        // While registration is pending, the server's token waits under future_access_token and
        // access_token stays empty until the finish step succeeds.
        String pending = TestHost.prefs().getString("future_access_token", null);
        assertNull(TestHost.prefs().getString("access_token", null));

        ((EditText) activity.findViewById(R.id.input_age)).setText("27");
        activity.findViewById(R.id.finish_registration).performClick();
        TestHost.waitFor(() -> TestHost.prefs().getString("access_token", null) != null);
        // Finishing moves the pending token into access_token unchanged.
        assertEquals(pending, TestHost.prefs().getString("access_token", null));
        assertTrue(openedMain());
    }

    /** Any state other than "true"/"need_finish" shows fixed text; a failed sign-in result only logs. */
    @Test
    public void failedGoogleAuthenticationShowsTheMessageFailedResultOnlyLogs() throws Exception {
        // Without an id token the server rejects the Google login, and the screen shows fixed
        // text.
        signIn(null);
        TextView fail = activity.findViewById(R.id.login_fail_txt);
        TestHost.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals("Google authentication failed, try it again or later.", fail.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // The message is hidden by hand, so the second half can tell whether a cancelled result
        // shows it again.
        fail.setVisibility(View.GONE);
        clickGoogle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        TestHost.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.GONE, fail.getVisibility());
        assertFalse(openedMain());
    }

    /** Clicks the Google button and hands the activity the result for an account with this id token. */
    private void signIn(String idToken) throws Exception {
        // The account JSON expires one hour from now, counted in seconds. tokenId is added only
        // when idToken is not null.
        JSONObject json = new JSONObject().put("id", "42").put("email", "someone@example.com")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "someone").put("grantedScopes", new JSONArray().put("email"));
        if (idToken != null) json.put("tokenId", idToken);
        GoogleSignInAccount account = null;
        // The static method that takes one String and returns an account is found by its signature
        // and given the JSON. If none matches, a null account is sent.
        for (Method m : GoogleSignInAccount.class.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == GoogleSignInAccount.class
                    && Arrays.equals(m.getParameterTypes(), new Class<?>[] {String.class})) {
                account = (GoogleSignInAccount) m.invoke(null, json.toString());
            }
        }
        clickGoogle();
        // The account travels in the result intent under the googleSignInAccount extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
    }

    /** The sign-in button passes its listener to the inner button that takes the tap. */
    private void clickGoogle() {
        ((ViewGroup) activity.findViewById(R.id.google_sign)).getChildAt(0).performClick();
    }

    private boolean openedMain() {
        // Drains every started intent and reports whether any of them targets MainActivity. Each
        // call consumes the intents, so a second call in the same test sees none of the earlier
        // ones.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && MainActivity.class.getName().equals(next.getComponent().getClassName())) return true;
        }
        return false;
    }
}
