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

public final class LoginNullErrorListener implements Response.ErrorListener {

    public LoginNullErrorListener(LoginActivity activity){
        this.activity = activity;
    }

    public final LoginActivity activity;
    @Override
    public final void onErrorResponse(VolleyError exception) {
        // exception.toString() runs first, so a null error throws NullPointerException before the
        // spinner is hidden.
        Intrinsics.checkParameterIsNotNull(exception.toString(), "exception");
        ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
        Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
        // 8 is View.GONE.
        loading.setVisibility(8);
    }
}
