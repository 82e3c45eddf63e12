/*
 * Robolectric tests drive the login activity's form and check the login and registration field
 * visibility, the login button's enabled state, the sign-in and registration outcomes, the
 * forgot-password link, back handling and the bottom banner. Every test begins from cleared
 * preferences, so a stored access token exists only if the test signs in first or the server
 * grants one. Asynchronous results are awaited with TestHost.waitFor on a concrete condition
 * before the next started activity is checked. Examples are the token appearing in preferences or
 * the failure text becoming visible. The typeCredentials helper fills both fields and returns the
 * button state, and the validity test uses that state as its check.
 */
package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.TestHost;
import app.config.ApiConfig;
import app.gender.GenderCodes;

import com.example.dateboss.ui.login.LoginActivity;
import com.filipinocouple.dateboss.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.zenvitor.dateboss.MainActivity;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    @Before
    public void host() {
        TestHost.startProviders();
        // commit writes synchronously, so the activity created next cannot see a token left behind
        // by an earlier test.
        TestHost.prefs().edit().clear().commit();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        // Both fields start empty, and an empty password makes the form invalid, so the button
        // starts disabled.
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        // The registration fields stay hidden until the create-account link is used.
        assertEquals(View.GONE, activity.findViewById(R.id.input_age).getVisibility());
    }

    @Test
    public void storedTokenOpensTheMainScreen() {
        // The session exists before the activity is created, so creation alone must forward to the
        // main screen and finish the login screen.
        TestHost.signIn("juan");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Robolectric records the started intent instead of launching it, so the test can read its
        // target class.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPasswordSignsIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText("juan");
        ((EditText) activity.findViewById(R.id.password)).setText("secret1");
        Button login = activity.findViewById(R.id.login);
        // A plain name without '@' and a non-empty password make a valid form, so the button must
        // be enabled before the click.
        assertTrue(login.isEnabled());
        login.performClick();
        // Sign-in finishes off the click's call stack, so the test polls for the stored token
        // before reading the started activity.
        TestHost.waitFor(() -> TestHost.prefs().getString("access_token", null) != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheMessageAndHidesTheProgressBar() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        typeCredentials(activity, "juan@example.com", "wrong");
        activity.findViewById(R.id.login).performClick();
        TextView fail = activity.findViewById(R.id.login_fail_txt);
        // The failure text appears asynchronously, and only after that may the progress bar and
        // the token be checked.
        TestHost.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals("Email or password is wrong.", fail.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        // A failed login must leave no token behind.
        assertNull(TestHost.prefs().getString("access_token", null));
    }

    /** LoginViewModel: text with '@' must be an e-mail address, other text not blank; password not empty. */
    @Test
    public void loginButtonFollowsTheFormValidity() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Traced against the rule above: one space counts as a password because only emptiness is
        // checked, "juan@" fails the e-mail check, and three spaces count as a blank name. Every
        // call overwrites both fields, so no result carries over into the next.
        assertTrue(typeCredentials(activity, "juan", "x"));
        assertTrue(typeCredentials(activity, "juan@example.com", " "));
        assertFalse(typeCredentials(activity, "juan@", "x"));
        assertFalse(typeCredentials(activity, "   ", "x"));
        assertFalse(typeCredentials(activity, "juan", ""));
    }

    @Test
    public void createAccountShowsTheRegistrationFormAndBackHidesIt() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.create_new_account).performClick();
        // All six registration views must be shown together after the create-account click.
        for (int id : new int[] {R.id.input_age, R.id.input_genre, R.id.input_wanted_genre,
                R.id.input_first_name, R.id.finish_registration, R.id.back_to_login}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // The login button and the other sign-in button give way to the finish button.
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.google_sign).getVisibility());
        // The own-gender spinner offers three entries, while the wanted-gender spinner offers two
        // and preselects "Woman".
        assertEquals(3, ((Spinner) activity.findViewById(R.id.input_genre)).getCount());
        Spinner wanted = activity.findViewById(R.id.input_wanted_genre);
        assertEquals(2, wanted.getCount());
        assertEquals("Woman", wanted.getSelectedItem());

        // Going back hides the registration fields again and restores the login button and the
        // create-account link.
        activity.findViewById(R.id.back_to_login).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.input_age).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_new_account).getVisibility());
    }

    @Test
    public void finishRegistersTakenEmailShowsTheServerMessageNewOneSignsIn() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.create_new_account).performClick();
        // The nanosecond suffix makes the name, and the e-mail later built from it, unique in each
        // run, so the second attempt is never already registered.
        String name = "newbie" + System.nanoTime();
        // The first attempt reuses an e-mail the server already knows, so it must be refused with
        // the server's own message.
        typeCredentials(activity, "juan@example.com", "secret9");
        ((EditText) activity.findViewById(R.id.input_first_name)).setText(name);
        ((EditText) activity.findViewById(R.id.input_age)).setText("25");
        activity.findViewById(R.id.finish_registration).performClick();
        TextView fail = activity.findViewById(R.id.login_fail_txt);
        TestHost.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals("This e-mail is already registered.", fail.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        ((EditText) activity.findViewById(R.id.username)).setText(name + "@example.com");
        activity.findViewById(R.id.finish_registration).performClick();
        TestHost.waitFor(() -> TestHost.prefs().getString("access_token", null) != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgotPasswordIsALinkToItsPage() {
        TextView forgot = Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.forgotpassword);
        // The text must be a Spanned whose first URLSpan carries the configured URL. If there is
        // no span, indexing it fails the test.
        URLSpan[] links = ((Spanned) forgot.getText()).getSpans(0, forgot.length(), URLSpan.class);
        assertEquals(ApiConfig.forgotPasswordUrl, links[0].getURL());
        // Without LinkMovementMethod the span would be drawn but would not react to taps.
        assertTrue(forgot.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void backMovesTheTaskToTheBackground() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // Back on this screen moves the whole task to the background instead of finishing the
        // activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bottomBannerLoadsOnResume() {
        // The activity is created and started but not resumed, so the listener can be attached
        // before resuming triggers the load.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).create().start();
        boolean[] loaded = {false};
        ((AdView) controller.get().findViewById(R.id.bottom_ad)).setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0] = true;
            }
        });
        controller.resume();
        // The ad callbacks are posted to the main looper and run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loaded[0]);
    }

    @Test
    public void genderCodesAndKeys() {
        // The codes are Man 0, Ladyboy 1 and Woman 2.
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(GenderCodes.codeOf("Man"),
                GenderCodes.codeOf("Ladyboy"), GenderCodes.codeOf("Woman")));
        // The key list is compared as a set, so only its members are checked and not their order.
        assertEquals(new HashSet<>(Arrays.asList("Man", "Ladyboy", "Woman")),
                new HashSet<>(GenderCodes.keyList(GenderCodes.genderCodes)));
    }

    /** Types into the user name and password fields; answers whether the login button is enabled. */
    static boolean typeCredentials(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.username)).setText(name);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Nothing waits here, so callers rely on the button state being updated during setText
        // itself.
        return activity.findViewById(R.id.login).isEnabled();
    }
}
