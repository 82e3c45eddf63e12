/*
 * Handles the JSON reply to the registration-completion request. On state "true" it copies the
 * future_access_token saved earlier to access_token in the same preferences, then opens
 * MainActivity and finishes the login screen. Any other state shows the reply's message field in
 * the failure text view. The token is taken from preferences, not from the reply, and the loading
 * spinner is hidden after either branch.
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

public final class LoginSuccessListener<T> implements Response.Listener {

    public LoginSuccessListener(LoginActivity activity, SharedPreferences preferences){
        this.activity = activity;
        this.preferences = preferences;
    }

    public final LoginActivity activity;
    public final SharedPreferences preferences;

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject object = (JSONObject)response;
            // getString throws JSONException when state is missing, or when message is missing in
            // the else branch; the spinner then stays visible.
            if (Intrinsics.areEqual(object.getString("state"), "true")) {
                SharedPreferences sharedPreferences = this.preferences;
                SharedPreferences source = this.preferences;
                // If no future_access_token was stored, null is written, and
                // SharedPreferences.Editor.putString treats null as removing access_token.
                sharedPreferences.edit().putString("access_token", source.getString("future_access_token", null)).apply();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            else {
                TextView login_fail_txt = (TextView)activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt, "login_fail_txt");
                login_fail_txt.setText((CharSequence)object.getString("message"));
                TextView login_fail_txt2 = (TextView)this.activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt2, "login_fail_txt");
                // 0 is View.VISIBLE.
                login_fail_txt2.setVisibility(0);
            }
            ProgressBar loading = (ProgressBar)this.activity.findCachedView(ViewIds.loading);
            Intrinsics.checkExpressionValueIsNotNull(loading, "loading");
            // 8 is View.GONE.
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
