/*
 * Counts down a spark round from a Timer thread, using the timer label's text as the only
 * countdown state. Each run reads the seconds the label shows; while they are above zero, it posts
 * that value minus one back to the label on the UI thread. At zero it replaces the content area
 * with the results screen on the back stack. If the label is missing or is not a TextView, the
 * Timer is cancelled.
 */
package app.spark;

import app.login.ViewIds;

import android.app.Activity;
import android.widget.TextView;

import com.filipinocouple.dateboss.R;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;


import java.util.Timer;
import java.util.TimerTask;

public final class CountdownTask extends TimerTask {
    public final SparkRoundFragment fragment;
    public final Timer timerRef;

    @Override
    public void run() {
        if (this.fragment.findCachedView(ViewIds.timer) instanceof TextView) {
            if (this.fragment.findCachedView(ViewIds.timer) != null && SparkRoundFragment.parseTimerSeconds(this.fragment) > 0) {
                // For example, a label that parses as 10 is rewritten with formatTime(9).
                int remaining = SparkRoundFragment.parseTimerSeconds(this.fragment) - 1;
                Activity activity = this.fragment.getActivity();
                if (activity != null) {
                    // Views may be changed only on the main thread, but a TimerTask runs on the
                    // Timer's own thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            TextView timer = (TextView) fragment.findCachedView(ViewIds.timer);
                            // The label is looked up again, because the view may be gone by the
                            // time the posted Runnable runs.
                            if (timer != null) {
                                timer.setText(fragment.formatTime(remaining));
                            }
                        }
                    });
                    return;
                }
                return;
            }
            // This is reached when the parsed count is 0 or below, so the round is over and the
            // results screen is shown.
            FragmentActivity activity2 = this.fragment.getActivity();
            if (activity2 == null) {
                // A detached fragment has no activity, and this path then throws instead of
                // switching screens.
                throw new NullPointerException();
            }
            FragmentManager manager = activity2.getSupportFragmentManager();
            if (manager == null) {
                throw new NullPointerException();
            }
            FragmentTransaction bt = manager.beginTransaction();
            bt.replace(R.id.content, new SparkResultFragment());
            bt.addToBackStack(null);
            bt.commit();
            return;
        }
        // This task cancels its Timer only here, so later runs stop once the label can no longer
        // be found.
        this.timerRef.cancel();
    }

    public CountdownTask(SparkRoundFragment fragment, Timer timerRef) {
        this.fragment = fragment;
        this.timerRef = timerRef;
    }
}
