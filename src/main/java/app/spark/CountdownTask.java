package app.spark;

import app.views.ViewIds;

import android.app.Activity;
import android.widget.TextView;

import com.filipinocouple.dateboss.R;

import g.n.d.r;
import g.n.d.z;

import h.l.c.n;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tick for the spark countdown. It decrements the shown seconds, or opens
 * SparkResultFragment once none remain.
 */
public final class CountdownTask extends TimerTask {
    public final SparkSwipeFragment fragment;
    public final n timerRef;

    @Override
    public void run() {
        // If the timer view is missing or is not a TextView, the Timer held in timerRef is
        // cancelled.
        if (this.fragment.findCachedView(ViewIds.timer) instanceof TextView) {
            if (this.fragment.findCachedView(ViewIds.timer) != null && SparkSwipeFragment.parseTimerSeconds(this.fragment) > 0) {
                // The value is computed on the timer thread but written on the UI thread, because
                // views may only be touched there.
                int remaining = SparkSwipeFragment.parseTimerSeconds(this.fragment) - 1;
                Activity activity = this.fragment.m();
                // With no activity this tick is dropped.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            TextView timer = (TextView) fragment.findCachedView(ViewIds.timer);
                            timer.setText(fragment.formatTime(remaining));
                        }
                    });
                    return;
                }
                return;
            }
            // The parsed seconds are 0 or less, so the countdown is over.
            g.n.d.e activity2 = this.fragment.m();
            if (activity2 == null) {
                throw new NullPointerException();
            }
            r manager = activity2.n();
            if (manager == null) {
                throw new NullPointerException();
            }
            z bt = new g.n.d.a_2(manager);
            bt.f(R.id.content, new SparkResultFragment());
            bt.c(null);
            bt.d();
            return;
        }
        ((Timer) this.timerRef.d).cancel();
        ((Timer) this.timerRef.d).cancel();
    }

    public CountdownTask(SparkSwipeFragment fragment, n timerRef) {
        this.fragment = fragment;
        this.timerRef = timerRef;
    }
}
