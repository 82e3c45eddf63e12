package app.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.TestHost;

import com.example.dateboss.ui.login.LoginActivity;
import com.filipinocouple.dateboss.R;
import com.zenvitor.dateboss.MainActivity;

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
        TestHost.prefs().edit().clear().commit();
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.password).getVisibility());
        assertFalse(activity.findViewById(R.id.login).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.input_age).getVisibility());
    }

    @Test
    public void storedTokenOpensTheMainScreen() {
        TestHost.signIn("juan");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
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
        assertTrue(login.isEnabled());
        login.performClick();
        TestHost.waitFor(() -> TestHost.prefs().getString("access_token", null) != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
