/*
 * Handles the JSON reply to an e-mail and password login for a LoginActivity. On state "true", it
 * saves the returned access_token in the given preferences, starts MainActivity and finishes the
 * login screen. Any other state shows a fixed wrong-credentials message and does not read any text
 * from the reply. The loading spinner is hidden after either branch.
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

public final class WrongCredentialsListener<T> implements Response.Listener {

    public WrongCredentialsListener(LoginActivity activity, SharedPreferences preferences){
        this.activity = activity;
        this.preferences = preferences;
    }

    public final LoginActivity activity;
    public final SharedPreferences preferences;

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject object = (JSONObject)response;
            // getString throws JSONException when state, or access_token on success, is missing;
            // the spinner then stays visible.
            if (Intrinsics.areEqual(object.getString("state"), "true")) {
                preferences.edit().putString("access_token", object.getString("access_token")).apply();
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
            else {
                TextView login_fail_txt = (TextView)activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt, "login_fail_txt");
                login_fail_txt.setText((CharSequence)"Email or password is wrong.");
                TextView login_fail_txt2 = (TextView)activity.findCachedView(ViewIds.login_fail_txt);
                Intrinsics.checkExpressionValueIsNotNull(login_fail_txt2, "login_fail_txt");
                // 0 is View.VISIBLE.
                login_fail_txt2.setVisibility(0);
            }
            ProgressBar loading = (ProgressBar)activity.findCachedView(ViewIds.loading);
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
