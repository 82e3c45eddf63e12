/*
 * Drives the main screen's list tab under Robolectric against the stub API server. Each test signs
 * a member in, may first post actions as other members through the same HTTP API, then opens the
 * tab and its visitor, interest and match grids and compares the views with what the server
 * reports. Request-queue listeners record the offset in each queued URL, so paging is checked
 * through the requests the app makes.
 */
package app.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.TestHost;
import app.dashboard.DashboardFragment;
import app.matches.MatchesFragment;
import app.ui.interests.InterestsFragment;
import app.ui.visitors.VisitorsFragment;
import app.web.AuthWebFragment;

import com.android.volley.RequestQueue;
import com.filipinocouple.dateboss.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvitor.dateboss.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTabTest {
    private ActivityController<MainActivity> controller;
    private MainActivity a;

    /**
     * With the "user" preferences cleared, each test holds no token until it signs a member in
     * itself.
     */
    @Before
    public void host() {
        TestHost.startProviders();
        TestHost.prefs().edit().clear().commit();
    }

    /** Posts to the stub API as the member, as another client would. */
    static JSONObject api(String action, String user, String... kv) throws Exception {
        // The body carries the member's token from the stub server plus the extra pairs, read as
        // name, value, name, value, so kv must have an even length.
        JSONObject body = new JSONObject().put("access_token", TestHost.SERVER.tokenFor(user));
        for (int i = 0; i < kv.length; i += 2) body.put(kv[i], kv[i + 1]);
        // The action is pasted into the URL unchanged, so it can carry its own query pairs, as in
        // "vote&type=yes&targetId=4".
        HttpURLConnection c = (HttpURLConnection) new URL(TestHost.SERVER.baseUrl() + "/api?action=" + action).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the POST and waits for the reply; an error status makes
        // it throw IOException instead of returning JSON.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static JSONArray list(String action, String user) throws Exception {
        // The reply's "list" field is parsed as the array of records a grid should show, one row
        // each.
        return new JSONArray(api(action, user).getString("list"));
    }

    private void openList(String user) {
        TestHost.signIn(user);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        // setup returns before the identity reply is in. Waiting for a nonzero coin count means
        // the tab is opened only after that reply has been applied.
        TestHost.waitFor(() -> a.getUserIdentity().coins != 0);
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_list);
        TestHost.settle();
    }

    private Fragment shown() {
        return a.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a dashboard card and runs the fragment transaction at once, so the grid exists. It
     * then waits until the adapter holds exactly rows items; a server list of another length makes
     * this time out.
     */
    private GridView openGrid(int card, int grid, int rows) {
        a.findViewById(card).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        GridView g = a.findViewById(grid);
        TestHost.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() == rows);
        return g;
    }

    private static View row(GridView g, int i) {
        return g.getAdapter().getView(i, null, g);
    }

    /**
     * is_new is visible on a row exactly when that visit's viewed field is "0", as
     * visitorsGridMarksUnseenVisits checks.
     */
    private static boolean isNew(View row) {
        return row.findViewById(R.id.is_new).getVisibility() == View.VISIBLE;
    }

    @Test
    public void dashboardCardsOpenGridsAndCountsRefresh() throws Exception {
        api("view_profile", "bea", "slug", "anna-4"); // a visitor; anna is at countNumber 1500
        openList("anna");
        // The counters are fetched after the tab opens, and the loop waits until the screen shows
        // the same numbers, because the tab fills them from its own counters reply.
        JSONObject c = api("counters", "anna").getJSONObject("list");
        int[] cards = {R.id.visitors_card, R.id.who_likes_me_card, R.id.matches_card};
        Class<?>[] grids = {VisitorsFragment.class, InterestsFragment.class, MatchesFragment.class};
        FragmentManager fm = a.getSupportFragmentManager();
        for (int i = 0; i < 3; i++) {
            TestHost.waitFor(() -> text(R.id.visitors_count).equals(c.optString("new_visitors_count"))
                    && text(R.id.matches_count).equals(c.optString("new_matches_count")));
            if (i == 0) assertEquals(c.getString("new_likes_count"), text(R.id.who_likes_me_count)); // seen once listed
            // Each card push must add one back-stack entry, and popping it must return to the
            // dashboard. The counts are checked again each round, so they must still match after
            // each return.
            int depth = fm.getBackStackEntryCount();
            a.findViewById(cards[i]).performClick();
            fm.executePendingTransactions();
            assertTrue(grids[i].isInstance(shown()));
            assertEquals(depth + 1, fm.getBackStackEntryCount());
            fm.popBackStackImmediate();
            assertTrue(shown() instanceof DashboardFragment);
        }
        View premium = a.findViewById(R.id.get_premium);
        assertEquals(View.VISIBLE, premium.getVisibility());
        premium.performClick();
        fm.executePendingTransactions();
        assertTrue(shown() instanceof AuthWebFragment);
    }

    @Test
    public void bannerBelowPremiumCount() {
        TestHost.signIn("pedro");
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.waitFor(() -> a.getUserIdentity().coins != 0);
        boolean[] loaded = {false};
        // Registered before the tab is picked, so the dashboard's banner is hooked as its view is
        // created, before any load finishes. false limits it to this manager's fragments, not
        // nested ones.
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, android.os.Bundle b) {
                ((AdView) v.findViewById(R.id.adView)).setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loaded[0] = true;
                    }
                });
            }
        }, false);
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_list);
        TestHost.waitFor(() -> loaded[0]);
        assertEquals(View.GONE, a.findViewById(R.id.get_premium).getVisibility());
    }

    @Test
    public void visitorsGridMarksUnseenVisits() throws Exception {
        openList("juan");
        JSONArray visits = list("visitors", "juan");
        GridView g = openGrid(R.id.visitors_card, R.id.visitors_grid, visits.length());
        for (int i = 0; i < visits.length(); i++) {
            View row = row(g, i);
            assertNotNull(row.findViewById(R.id.send_interest)); // item_member_record
            assertEquals(visits.getJSONObject(i).getString("viewed").equals("0"), isNew(row));
        }
        assertEquals(a.getVisitorsCount() > 0, a.findViewById(R.id.mark_all_as_viewed).getVisibility() == View.VISIBLE);
    }

    @Test
    public void visitorsPageOncePerTotal() {
        openList("juan");
        List<String> urls = new ArrayList<>();
        // Visitor URLs are recorded as they enter the queue, so requests that never finish still
        // count.
        a.requestQueue().addRequestEventListener((req, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && req.getUrl().contains("visitors")) urls.add(req.getUrl());
        });
        a.findViewById(R.id.visitors_card).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        GridView g = a.findViewById(R.id.visitors_grid);
        TestHost.waitFor(() -> g.getAdapter() != null);
        TestHost.settle();
        int total = g.getAdapter().getCount();
        AbsListView.OnScrollListener scroll = shadowOf(g).getOnScrollListener();
        // Trace: two scrolls to the end at total rows ask once, for offset total. A scroll at the
        // top of a larger count asks nothing. Two scrolls to the new end (total + 4 + 1 = total +
        // 5) ask once, for offset total + 5. With the first page at offset 0, that makes three
        // URLs.
        scroll.onScroll(g, 0, total, total);
        scroll.onScroll(g, 0, total, total);
        scroll.onScroll(g, 0, 1, total + 5);
        scroll.onScroll(g, total + 4, 1, total + 5);
        scroll.onScroll(g, total + 4, 1, total + 5);
        assertEquals(List.of("offset=0", "offset=" + total, "offset=" + (total + 5)),
                urls.stream().map(u -> u.substring(u.indexOf("offset="))).toList());
    }

    @Test
    public void gridsPageAgainAfterResume() throws Exception {
        // Other members visit, like and match pedro first, so all three grids have rows.
        api("view_profile", "bea", "slug", "pedro-2");
        api("send_interest", "bea", "slug", "pedro-2");
        api("vote&type=yes&targetId=4", "pedro");
        api("vote&type=yes&targetId=2", "anna");
        openList("pedro");
        List<String> urls = new ArrayList<>();
        a.requestQueue().addRequestEventListener((req, event) -> {
            // Each URL is kept from its action onward, so the filter below can match "visitors&",
            // "interests&" or "matches&" at the start.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(req.getUrl().replaceAll(".*action=", ""));
        });
        int[][] screens = {{R.id.visitors_card, R.id.visitors_grid}, {R.id.who_likes_me_card, R.id.interests_grid},
                {R.id.matches_card, R.id.matches_grid}};
        String[] actions = {"visitors", "interests", "matches"};
        for (int i = 0; i < 3; i++) {
            int[] screen = screens[i];
            String action = actions[i];
            urls.clear();
            a.findViewById(screen[0]).performClick();
            a.getSupportFragmentManager().executePendingTransactions();
            GridView g = a.findViewById(screen[1]);
            TestHost.waitFor(() -> g.getAdapter() != null && g.getAdapter().getCount() > 0);
            int total = g.getAdapter().getCount();
            shadowOf(g).getOnScrollListener().onScroll(g, 0, total, total);
            TestHost.settle();
            Object before = g.getAdapter();
            // Pausing and resuming must reload the grid from offset 0 with a new adapter. The same
            // end-of-list scroll must then ask for offset total again, which shows the paging
            // state was reset.
            controller.pause().resume();
            TestHost.waitFor(() -> g.getAdapter() != before && g.getAdapter().getCount() == total);
            shadowOf(g).getOnScrollListener().onScroll(g, 0, total, total);
            assertEquals(List.of("offset=0", "offset=" + total, "offset=0", "offset=" + total), urls.stream()
                    .filter(u -> u.startsWith(action + "&")).map(u -> u.substring(u.indexOf("offset="))).toList());
            a.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void markAllViewedClearsTheVisits() throws Exception {
        // Two visitors leave pedro with unseen visits, so the mark-all button shows.
        api("view_profile", "anna", "slug", "pedro-2");
        api("view_profile", "bea", "slug", "pedro-2");
        openList("pedro");
        GridView g = openGrid(R.id.visitors_card, R.id.visitors_grid, list("visitors", "pedro").length());
        View button = a.findViewById(R.id.mark_all_as_viewed);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(isNew(row(g, 0)));
        // The click hides the button and zeroes the activity's count at once, before any reply.
        // The grid then reloads and no row keeps the new marker.
        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(0, a.getVisitorsCount());
        TestHost.waitFor(() -> IntStream.range(0, g.getAdapter().getCount()).noneMatch(i -> isNew(row(g, i))));
        assertEquals(0, api("counters", "pedro").getJSONObject("list").getInt("new_visitors_count"));
        a.getSupportFragmentManager().popBackStackImmediate();
        TestHost.settle();
        // Reopening the grid from the dashboard must keep the button hidden now that the count is
        // zero.
        a.findViewById(R.id.visitors_card).performClick();
        TestHost.settle();
        assertEquals(View.GONE, a.findViewById(R.id.mark_all_as_viewed).getVisibility());
    }

    @Test
    public void markAllTakesOnlyVisitorsOffTheBadge() {
        openList("pedro");
        a.findViewById(R.id.visitors_card).performClick();
        TestHost.settle();
        // Example: the badge holds 7, of which 3 are visitors. Marking all subtracts 3 to leave 4,
        // and a second press subtracts nothing because the visitor count is already 0.
        BadgeDrawable badge = ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getOrCreateBadge(R.id.action_list);
        badge.setNumber(7);
        a.setVisitorsCount(3);
        View button = a.findViewById(R.id.mark_all_as_viewed);
        button.performClick();
        assertEquals(4, badge.getNumber());
        button.performClick();
        assertEquals(4, badge.getNumber());
        TestHost.settle();
    }

    @Test
    public void whoLikesMeGrid() throws Exception {
        api("send_interest", "anna", "slug", "pedro-2");
        openList("pedro");
        int rows = list("interests", "pedro").length();
        GridView g = openGrid(R.id.who_likes_me_card, R.id.interests_grid, rows);
        assertTrue(rows > 0);
        assertNotNull(row(g, 0).findViewById(R.id.send_interest));
    }

    @Test
    public void matchesGrid() throws Exception {
        api("vote&type=yes&targetId=4", "pedro");
        api("vote&type=yes&targetId=2", "anna");
        openList("pedro");
        GridView g = openGrid(R.id.matches_card, R.id.matches_grid, list("matches", "pedro").length());
        // The stub data labels the first match row "(22) anna".
        assertEquals("(22) anna", ((TextView) row(g, 0).findViewById(R.id.name)).getText().toString());
        assertNull(row(g, 0).findViewById(R.id.send_interest)); // item_member_match
    }
}
