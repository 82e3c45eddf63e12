/*
 * Robolectric tests cover the main activity. They check how the bottom tabs, the me button and the
 * logo replace the fragment in the content container, and how the screen blocker reacts to
 * offline, banned, lost-access, maintenance and outdated-version states. They also check the tab
 * badges, the coins balance, the age bounds in the user identity, and how the banner sets the
 * content margin. TestHost.SERVER is a static stub shared by all tests, so the @After method
 * settles pending work and resets maintenance, minimum version and ban state before the next test.
 * The private helpers start an activity, optionally signed in, idle the main looper before reading
 * the shown fragment, and look up the blocker views.
 */
package app.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.TestHost;
import app.chat.AgeFilterFragment;
import app.dashboard.DashboardFragment;
import app.gender.WebChooserFragment;
import app.members.PeopleFragment;
import app.spark.SparkRoundFragment;
import app.ui.listeners.AdLayoutListener;
import app.web.AuthWebFragment;
import app.web2.WebFragment;

import com.example.dateboss.ui.login.LoginActivity;
import com.filipinocouple.dateboss.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvitor.dateboss.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void host() {
        TestHost.startProviders();
        TestHost.prefs().edit().clear().commit();
    }

    @After
    public void resetServer() {
        // Work still pending from the test is settled before the shared server state is reset
        // underneath it.
        TestHost.settle();
        TestHost.SERVER.setMaintenance(false, null);
        // The app passes at minimum version 35, and the version test raises it to 36 to force the
        // update prompt.
        TestHost.SERVER.setMinVersion(35, null);
        TestHost.SERVER.setBanned("pedro", null);
    }

    private static MainActivity start(String user) {
        // With a null user, whatever token is already stored is used, which the account-status
        // test relies on.
        if (user != null) TestHost.signIn(user);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static Fragment shown(MainActivity a) {
        // Fragment transactions are committed asynchronously on the main looper, so without
        // idling, the lookup could return the previous fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private static View blocker(MainActivity a) {
        return a.findViewById(R.id.screen_blocker);
    }

    private static String blockerText(MainActivity a) {
        return ((TextView) a.findViewById(R.id.screen_blocker_txt)).getText().toString();
    }

    private static Button blockerButton(MainActivity a) {
        return a.findViewById(R.id.screen_blocker_btn_ok);
    }

    @Test
    public void tabsMeAndLogoReplaceTheContent() {
        TestHost.signIn("juan");
        // A controller is kept instead of setupActivity so the activity can be paused, stopped and
        // destroyed at the end.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertTrue(shown(a) instanceof PeopleFragment);
        BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_people, nav.getSelectedItemId());
        View action = a.findViewById(R.id.current_action_btn);
        // The action button is forced visible before each navigation, so a GONE result proves the
        // navigation hid it.
        action.setVisibility(View.VISIBLE);
        a.findViewById(R.id.me_button).performClick();
        assertEquals(View.GONE, action.getVisibility());
        assertTrue(shown(a) instanceof WebChooserFragment);
        a.findViewById(R.id.logo).performClick();
        assertTrue(shown(a) instanceof PeopleFragment);
        int[] tabs = {R.id.action_chat, R.id.action_list, R.id.action_profiles, R.id.action_people, R.id.action_spark};
        Class<?>[] screens = {WebFragment.class, DashboardFragment.class, AgeFilterFragment.class,
                PeopleFragment.class, SparkRoundFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            action.setVisibility(View.VISIBLE);
            nav.setSelectedItemId(tabs[i]);
            assertEquals(View.GONE, action.getVisibility());
            assertEquals(screens[i], shown(a).getClass());
        }
        // Seven entries: one each for the me button and the logo, plus one for each of the five
        // tabs. The initial people screen adds none.
        assertEquals(7, a.getSupportFragmentManager().getBackStackEntryCount());
        // the spark round's timer stops once its view is gone
        TestHost.settle();
        c.pause().stop().destroy();
    }

    @Test
    public void goingOfflineShowsTheBlockerAndReconnectRestarts() {
        MainActivity a = start("juan");
        assertNotEquals(View.VISIBLE, blocker(a).getVisibility());
        // With no active network, the next tab selection must raise the offline blocker.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_list);
        assertEquals(View.VISIBLE, blocker(a).getVisibility());
        assertTrue(blockerText(a).startsWith("Internet connection is not available"));
        assertEquals("Try Reconnect", blockerButton(a).getText().toString());
        blockerButton(a).performClick();
        // Reconnect finishes this activity and starts a new main activity instead of retrying in
        // place.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountStatusBranches() {
        // A banned account sees the server's text, and the blocker's button is hidden, leaving no
        // way past it.
        TestHost.SERVER.setBanned("pedro", "You are banned");
        MainActivity a = start("pedro");
        TestHost.waitFor(() -> blocker(a).getVisibility() == View.VISIBLE);
        assertEquals("You are banned", blockerText(a));
        assertEquals(View.INVISIBLE, blockerButton(a).getVisibility());

        TestHost.signIn("marco");
        TestHost.SERVER.setLostAccess("marco");
        // This start uses the token just stored. Lost access must clear that token and send the
        // user to the login screen.
        MainActivity lost = start(null);
        TestHost.waitFor(lost::isFinishing);
        assertNull(TestHost.prefs().getString("access_token", null));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(lost).getNextStartedActivity().getComponent().getClassName());

        TestHost.SERVER.setMaintenance(true, "Back soon");
        MainActivity down = start("juan");
        TestHost.waitFor(() -> blocker(down).getVisibility() == View.VISIBLE);
        assertEquals("Back soon", blockerText(down));
        assertEquals(View.INVISIBLE, blockerButton(down).getVisibility());

        // Maintenance is switched off again so that only the version check can raise the blocker.
        TestHost.SERVER.setMaintenance(false, null);
        TestHost.SERVER.setMinVersion(36, "Please update");
        MainActivity old = start("juan");
        TestHost.waitFor(() -> blocker(old).getVisibility() == View.VISIBLE);
        assertEquals("Please update", blockerText(old));
        assertEquals("Update APP", blockerButton(old).getText().toString());
        blockerButton(old).performClick();
        Intent store = shadowOf(old).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The update button opens a VIEW intent whose address ends with this app's package name.
        assertTrue(store.getDataString().endsWith("details?id=" + old.getPackageName()));

        // The server does not recognise this token, and the test expects a "Network Error" toast.
        TestHost.prefs().edit().putString("access_token", "unknown").commit();
        start(null);
        TestHost.waitFor(() -> ShadowToast.showedToast("Network Error"));
    }

    @Test
    public void badgesCountMessagesAndListEvents() {
        // Seven messages are added for this account and removed again in finally, because the
        // @After method does not reset message counts.
        TestHost.SERVER.addMessages("juan", 7);
        try {
            MainActivity a = start("juan");
            BottomNavigationView nav = a.findViewById(R.id.bottom_navigation);
            BadgeDrawable chat = nav.getOrCreateBadge(R.id.action_chat);
            BadgeDrawable list = nav.getOrCreateBadge(R.id.action_list);
            TestHost.waitFor(() -> chat.getNumber() == 7);
            nav.setSelectedItemId(R.id.action_list);
            TestHost.settle();
            // The list badge must equal the sum of the three counters on the list tab. Requiring a
            // positive sum keeps the equality from passing trivially as 0 = 0.
            int sum = 0;
            for (int id : new int[] {R.id.visitors_count, R.id.who_likes_me_count, R.id.matches_count}) {
                sum += Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
            }
            assertTrue(sum > 0);
            assertEquals(sum, list.getNumber());
            assertEquals(7, chat.getNumber());
            assertEquals(Color.RED, chat.getBackgroundColor());
            assertEquals(Color.RED, list.getBackgroundColor());
        } finally {
            TestHost.SERVER.addMessages("juan", -7);
        }
    }

    @Test
    public void coinsBalanceOpensTheMarketplace() {
        MainActivity a = start("juan");
        TextView coins = a.findViewById(R.id.coins_balance);
        TestHost.waitFor(() -> coins.getVisibility() == View.VISIBLE);
        // The balance uses grouped digits with the word on a second line.
        assertEquals("12,345\ncoins", coins.getText().toString());
        // These bounds come from the signed-in account's identity.
        assertEquals(20, a.getUserIdentity().ageFrom);
        assertEquals(40, a.getUserIdentity().ageTo);
        coins.performClick();
        assertTrue(shown(a) instanceof AuthWebFragment);
    }

    @Test
    public void identityRules() throws Exception {
        MainActivity a = start("pedro");
        // The wait ends once the server identity has arrived, and for this account the coins
        // balance stays hidden.
        TestHost.waitFor(() -> a.getUserIdentity().membership == 10);
        assertEquals(View.GONE, a.findViewById(R.id.coins_balance).getVisibility());
        a.refreshUserIdentity(new JSONObject("{id:1,username:x,countNumber:10,age:30,"
                + "preferAgeFrom:16,preferAgeTo:0,coins:5}"));
        // A preferred lower bound of 16 is raised to 18, and an upper bound of 0 becomes 99.
        assertEquals(18, a.getUserIdentity().ageFrom);
        assertEquals(99, a.getUserIdentity().ageTo);
        a.refreshUserIdentity(new JSONObject("{id:1,username:x,countNumber:10,age:30,"
                + "preferAgeFrom:18,preferAgeTo:18,coins:5}"));
        // Equal bounds of 18 and 18 are kept as they are.
        assertEquals(18, a.getUserIdentity().ageFrom);
        assertEquals(18, a.getUserIdentity().ageTo);
    }

    @Test
    public void bannerSetsTheContentMargin() {
        MainActivity a = start("juan");
        View content = a.findViewById(R.id.content);
        View banner = a.findViewById(R.id.bottom_ad);
        // While the banner shows, the content's bottom margin becomes 110. After a failed ad load
        // it drops to 60 and the banner is hidden.
        TestHost.waitFor(() -> ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin == 110);
        assertEquals(View.VISIBLE, banner.getVisibility());
        new AdLayoutListener(a).onAdFailedToLoad(3);
        assertEquals(60, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).bottomMargin);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
