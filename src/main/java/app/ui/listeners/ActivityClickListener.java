/*
 * Sends every click on the view it is attached to on to the main activity's showMarketPlace,
 * whichever view was clicked.
 */
package app.ui.listeners;

import android.view.View;

import com.zenvitor.dateboss.MainActivity;

public final class ActivityClickListener
implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.showMarketPlace();
    }

    public ActivityClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
