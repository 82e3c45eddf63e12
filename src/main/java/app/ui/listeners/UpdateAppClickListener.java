package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The "Update APP" button: opens the app's listing in the store.
 */
public final class UpdateAppClickListener
implements View.OnClickListener {
    public final AccountStatusHandler handler;

    @Override
    public final void onClick(View view) {
        String listing = "market://details?id=" + this.handler.activity.getPackageName();
        this.handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(listing)));
    }

    public UpdateAppClickListener(AccountStatusHandler handler) {
        this.handler = handler;
    }
}
