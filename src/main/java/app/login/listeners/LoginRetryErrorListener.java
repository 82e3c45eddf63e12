/*
 * On a Volley error, hides the activity's loading spinner and shows nothing about the error.
 */
package app.login.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.ProgressBar;

import com.example.dateboss.ui.login.LoginActivity;

import app.login.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class LoginRetryErrorListener implements Response.ErrorListener {

    public final LoginActivity activity;

    public LoginRetryErrorListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError exception) {
        // exception.toString() runs first, so a null error throws NullPointerException before the
        // spinner is hidden.
        Intrinsics.checkParameterIsNotNull(exception.toString(), "exception");
        ProgressBar loading = (ProgressBar)activity.findCachedView(ViewIds.loading);
        Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
        // 8 is View.GONE.
        loading.setVisibility(8);
    }
}
