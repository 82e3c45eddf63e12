/*
 * Reports any Volley request error to the user with one fixed toast, whatever the error was, and
 * hides the progress bar given at construction.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitor.dateboss.GeneralActivity;

public final class ConnectionErrorHandler
implements Response.ErrorListener {
    public final GeneralActivity activity;
    public final ProgressBar progressBar;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(this.activity, "We are sorry, we have problem connect to our backend server, try it in few minutes again.", Toast.LENGTH_SHORT).show();
        // The progress bar is optional: when it is null, only the toast is shown.
        ProgressBar bar = this.progressBar;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    public ConnectionErrorHandler(GeneralActivity generalActivity, ProgressBar progressBar) {
        this.activity = generalActivity;
        this.progressBar = progressBar;
    }
}
