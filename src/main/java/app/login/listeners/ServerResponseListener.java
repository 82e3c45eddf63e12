/*
 * Handles the JSON reply to a login request for a LoginActivity. When state is "true", it saves
 * the returned access_token in the given preferences, starts MainActivity and finishes the login
 * screen. Otherwise it shows the reply's message field in the failure text view. The loading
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

public final class ServerResponseListener<T> implements Response.Listener {

    public ServerResponseListener(LoginActivity activity, SharedPreferences preferences){
        this.activity = activity;
        this.preferences = preferences;
    }

    public final LoginActivity activity;
    public final SharedPreferences preferences;

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject object = (JSONObject)response;
            // getString throws JSONException when state, access_token or message is missing where
            // read; the spinner then stays visible.
            if (Intrinsics.areEqual(object.getString("state"), "true")) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so MainActivity can already read the token.
                preferences.edit().putString("access_token", object.getString("access_token")).apply();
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
