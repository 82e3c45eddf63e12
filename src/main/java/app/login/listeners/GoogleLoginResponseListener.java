/*
 * Handles a Volley JSON reply to a Google sign-in for a LoginActivity by branching on the reply's
 * state field. On "true" it stores access_token in the given preferences, starts MainActivity and
 * finishes the login screen. On "need_finish" it stores the token as future_access_token and shows
 * the registration form. Any other state shows a fixed failure message. After any branch that
 * returns normally, the loading spinner is hidden.
 */
package app.login.listeners;

import com.android.volley.Response;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dateboss.ui.login.LoginActivity;
import com.zenvitor.dateboss.MainActivity;

import app.login.ViewIds;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class GoogleLoginResponseListener<T> implements Response.Listener {

    public GoogleLoginResponseListener(LoginActivity activity, SharedPreferences preferences){
        this.activity = activity;
        this.preferences = preferences;
    }

    public final LoginActivity activity;
    public final SharedPreferences preferences;

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject object = (JSONObject)response;
            // getString throws JSONException when state is missing, so such a reply reaches no
            // branch and leaves the spinner visible; the exception is thrown on unchanged through
            // rethrow.
            if (Intrinsics.areEqual(object.getString("state"), "true")) {
                this.preferences.edit().putString("access_token", object.getString("access_token")).apply();
                Intent intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
            else if (Intrinsics.areEqual(object.getString("state"), "need_finish")) {
                // Kept apart from access_token: LoginButtonClickListener posts this value with the
                // registration fields, and LoginSuccessListener copies it to access_token once
                // that request answers "true".
                this.preferences.edit().putString("future_access_token", object.getString("access_token")).apply();
                LoginActivity.showRegistrationForm(this.activity);
            }
            else {
                TextView login_fail_txt = (TextView)this.activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt, "login_fail_txt");
                login_fail_txt.setText((CharSequence)"Google authentication failed, try it again or later.");
                TextView login_fail_txt2 = (TextView)this.activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt2, "login_fail_txt");
                // Visibility 0 is View.VISIBLE; the text is set first so the view never appears
                // with stale content.
                login_fail_txt2.setVisibility(0);
            }
            ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
            Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
            // 8 is View.GONE, so the spinner also stops taking layout space.
            loading.setVisibility(8);
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    // Passes checked exceptions such as JSONException on without wrapping them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
