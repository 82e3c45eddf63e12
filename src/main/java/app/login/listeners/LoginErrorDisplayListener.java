/*
 * On a Volley error, writes the error's toString text into the activity's failure text view and
 * hides the loading spinner.
 */
package app.login.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dateboss.ui.login.LoginActivity;

import app.login.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class LoginErrorDisplayListener implements Response.ErrorListener {

    public LoginErrorDisplayListener(LoginActivity activity){
        this.activity = activity;
    }

    public final LoginActivity activity;

    @Override
    public final void onErrorResponse(VolleyError exception) {
        TextView login_fail_txt = (TextView)this.activity.findCachedView(ViewIds.login_fail_txt);
        Intrinsics.checkExpressionValueIsNotNull(login_fail_txt, "login_fail_txt");
        // Only the text is set here and visibility is left unchanged, so the message appears only
        // if login_fail_txt is already visible.
        login_fail_txt.setText((CharSequence)exception.toString());
        ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
        Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
        // 8 is View.GONE.
        loading.setVisibility(8);
    }
}
