/*
 * Robolectric tests for the Spark tab. There, SparkRoundFragment shows two members side by side
 * with a countdown. Picking one by tap or by drag keeps it and replaces the other, and when the
 * countdown ends a SparkResultFragment lists the kept members. Setup waits for the coins balance,
 * then selectSpark switches tabs and waits until the right panel has an id. Tests drive the round
 * by writing the timer text, running CountdownTask directly, delivering Volley errors to captured
 * swipe requests, and feeding SparkResponseHandler a canned reply.
 */
package app.spark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.TestHost;
import app.members.PeopleFragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.filipinocouple.dateboss.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenvitor.dateboss.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SparkScreenTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Reassigned by selectSpark, because selecting the tab again installs a new round fragment.
     */
    private SparkRoundFragment round;

    @Before
    public void openSparkTab() {
        controller = TestHost.startMain("juan");
        activity = controller.get();
        TestHost.waitFor(() -> activity.findViewById(R.id.coins_balance).getVisibility() == View.VISIBLE);
        round = selectSpark();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private SparkRoundFragment selectSpark() {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_spark);
        idle();
        SparkRoundFragment f = (SparkRoundFragment) content();
        // The right panel's id stays empty until the round's profiles arrive, so it marks the
        // round as ready.
        TestHost.waitFor(() -> !((TextView) f.requireView().findViewById(R.id.right_id)).getText().toString().isEmpty());
        return f;
    }

    /** After the ticks already posted, so none of them overwrites it. */
    private void setTimer(String text) {
        idle();
        ((TextView) view(R.id.timer)).setText(text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    private View view(int id) {
        return round.requireView().findViewById(id);
    }

    private int seconds() {
        // Reads the seconds left from the timer text, e.g. "10:05" gives 605.
        return SparkRoundFragment.parseTimerSeconds(round);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void roundFillsBothPanelsAndTheTimer() {
        assertTrue(text(R.id.timer).matches("\\d\\d:\\d\\d"));
        assertTrue(text(R.id.left_username).matches("[a-z]+, \\d+"));
        assertTrue(text(R.id.right_username).matches("[a-z]+, \\d+"));
        assertNotEquals(text(R.id.left_id), text(R.id.right_id));
        TestHost.waitFor(() -> ((ImageView) view(R.id.left_photo)).getDrawable() != null
                && ((ImageView) view(R.id.right_photo)).getDrawable() != null);
    }

    @Test
    public void tapOrDropKeepsOneAndReplacesTheOther() {
        String left = text(R.id.left_id), right = text(R.id.right_id);
        // Tapping the left photo keeps the left member and replaces the right.
        view(R.id.left_photo).performClick();
        TestHost.waitFor(() -> !text(R.id.right_id).equals(right));
        assertEquals(left, text(R.id.left_id));

        String newRight = text(R.id.right_id);
        view(R.id.right_photo).performClick();
        TestHost.waitFor(() -> !text(R.id.left_id).equals(left));
        assertEquals(newRight, text(R.id.right_id));

        String newLeft = text(R.id.left_id);
        long now = System.currentTimeMillis();
        // A touch down on the wrapper must be consumed to start the drag. A drag start hides the
        // drop zone, and a drop on the right panel shows it again, keeps the right member and
        // replaces the left.
        assertTrue(view(R.id.wrapper).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        view(R.id.right_panel).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED).build());
        assertEquals(View.INVISIBLE, view(R.id.dd_zone).getVisibility());
        view(R.id.right_panel).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
        assertEquals(View.VISIBLE, view(R.id.dd_zone).getVisibility());
        TestHost.waitFor(() -> !text(R.id.left_id).equals(newLeft));
        assertEquals(newRight, text(R.id.right_id));
    }

    @Test
    public void countdownTicksAddsTwentySecondsAndOpensResultsAtZero() {
        int shown = seconds();
        // Waits for at least one tick, so the countdown is shown to be running.
        TestHost.waitFor(() -> seconds() < shown);

        int left = seconds();
        view(R.id.increase_timer).performClick();
        // The bonus adds 20 to the seconds left, e.g. 100 left shows formatTime(120), "02:00".
        assertEquals(round.formatTime(left + 20), text(R.id.timer));
        assertEquals("+20 seconds added", ShadowToast.getTextOfLatestToast());
        TestHost.settle();
        // After the tab is selected again, at least left + 10 must remain. The 20 added seconds
        // were kept, allowing up to 10 seconds of ticking in between.
        round = selectSpark();
        assertTrue(seconds() >= left + 10);

        // One second left means the next tick reaches zero and replaces the round with the
        // results.
        setTimer("00:01");
        TestHost.waitFor(() -> content() instanceof SparkResultFragment);
    }

    @Test
    public void comingBackToTheRoundKeepsOneCountdown() {
        activity.findViewById(R.id.me_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Opening another screen and popping back returns to the round, which must not start a
        // second countdown beside the first.
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestHost.waitFor(() -> !text(R.id.right_id).isEmpty());
        idle();
        int start = seconds();
        long end = System.currentTimeMillis() + 2500;
        TestHost.waitFor(() -> System.currentTimeMillis() > end);
        // About 2.5 seconds at one tick a second loses at most 3. Two countdowns would lose about
        // twice that.
        assertTrue(start - seconds() <= 3); // one tick a second
    }

    @Test
    public void swipeErrorAfterTheRoundIsGoneShowsNothing() {
        List<Request<?>> swipes = new ArrayList<>();
        // Records each queued request whose URL contains action=swipe, in queue order, so errors
        // can be delivered later by hand.
        activity.requestQueue().addRequestEventListener((req, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && req.getUrl().contains("action=swipe")) swipes.add(req);
        });
        view(R.id.left_photo).performClick();
        // While the round is attached, a failed swipe shows the network error toast.
        swipes.get(0).deliverError(new VolleyError());
        assertEquals("Spark Swipe: Network Error :-(", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        view(R.id.right_photo).performClick();
        // Popping the back stack detaches the round, which the null context confirms. The second
        // swipe's error must then show no toast at all.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertNull(round.getContext());
        swipes.get(1).deliverError(new VolleyError());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void resultsListTheKeptMembersAndStartANewRound() {
        String kept = text(R.id.left_username).replaceAll(",.*", "");
        String right = text(R.id.right_id);
        view(R.id.left_photo).performClick();
        TestHost.waitFor(() -> !text(R.id.right_id).equals(right));

        // Zero on the clock plus one tick run by hand on the test thread ends the round without
        // waiting for the timer.
        setTimer("00:00");
        new CountdownTask(round, new Timer(true)).run();
        idle();
        SparkResultFragment results = (SparkResultFragment) content();
        GridView grid = results.requireView().findViewById(R.id.result_grid);
        TestHost.waitFor(() -> grid.getAdapter() != null);
        boolean listed = false;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.name);
            // Result names read "(age) name", so a kept member matches on ") " followed by the
            // name.
            listed |= name.getText().toString().endsWith(") " + kept);
        }
        assertTrue(listed);

        // Starting a new round from the results must push exactly one back stack entry.
        int depth = activity.getSupportFragmentManager().getBackStackEntryCount();
        results.requireView().findViewById(R.id.close_btn_new_spark_round).performClick();
        idle();
        assertTrue(content() instanceof SparkRoundFragment);
        assertEquals(depth + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void noSparkProfilesOpensPeopleAndDropsTheLastTick() throws Exception {
        // A reply with state 'false' means no Spark profiles; the handler shows the toast and
        // moves to the people screen.
        new SparkResponseHandler<JSONObject>(round).onResponse(new JSONObject("{state: 'false'}"));
        assertEquals("Currently we don't have any Spark profiles for you.", ShadowToast.getTextOfLatestToast());
        // A tick run on a separate thread after that switch must not take the app back to the
        // round or on to the results, so people must still be showing once the main looper idles.
        Thread tick = new Thread(new CountdownTask(round, new Timer(true)));
        tick.start();
        tick.join();
        idle();
        assertTrue(content() instanceof PeopleFragment);
    }

    @Test
    public void timerTextRules() {
        assertEquals("00:00", round.formatTime(0));
        assertEquals("00:59", round.formatTime(59));
        assertEquals("01:00", round.formatTime(60));
        assertEquals("59:59", round.formatTime(3599));
        // Minutes wrap at 60: 3605 seconds is 60 minutes and 5 seconds, shown as "00:05".
        assertEquals("00:05", round.formatTime(3605));

        TextView timer = (TextView) view(R.id.timer);
        timer.setText("00:00");
        assertEquals(0, seconds());
        timer.setText("00:01");
        assertEquals(1, seconds());
        timer.setText("10:05");
        // Minutes times 60 plus seconds: 10 × 60 + 5 = 605.
        assertEquals(605, seconds());
    }
}
