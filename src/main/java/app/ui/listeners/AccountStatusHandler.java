/*
 * Handles the server's account status reply for the main activity and decides what the screen
 * blocker overlay shows. A "state" of "false" only shows a toast. Otherwise the "list" object is
 * tested in order: banned, then lost access, then maintenance, then minimum version. Banned and
 * maintenance show the server message with the OK button hidden; lost access clears the stored
 * token and switches to login; a minimum version above 35 shows an "Update APP" button. JSON
 * errors are rethrown unchecked.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.example.dateboss.ui.login.LoginActivity;
import com.filipinocouple.dateboss.R;
import com.zenvitor.dateboss.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStatusHandler<T>
implements Response.Listener<T> {
    public final MainActivity activity;
    public final SharedPreferences preferences;

    @Override
    public void onResponse(T response) {
        Object object = response;
        try {
            object = (JSONObject) object;
            // Exact string comparison: any state other than the text "false" goes on to read the
            // list.
            if (Intrinsics.areEqual(((JSONObject)object).getString("state"), "false")) {
                Toast.makeText(this.activity, "Network Error", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject data = ((JSONObject)object).getJSONObject("list");
                View view = this.activity.findViewById(R.id.screen_blocker);
                // Banned is tested first, so a banned account never reaches the lost-access or
                // version checks.
                if (Intrinsics.areEqual(data.getString("banned"), "true")) {
                    object = view.findViewById(R.id.screen_blocker_txt);
                    ((TextView)object).setText(data.getString("message"));
                    object = view.findViewById(R.id.screen_blocker_btn_ok);
                    ((Button)object).setVisibility(View.INVISIBLE);
                    view.setVisibility(View.VISIBLE);
                } else if (Intrinsics.areEqual(data.getString("lost_access"), "true")) {
                    // Writing null for the key removes the token, and apply saves it in the
                    // background before login opens and this activity finishes.
                    object = this.preferences.edit();
                    ((SharedPreferences.Editor)object).putString("access_token", null);
                    ((SharedPreferences.Editor)object).apply();
                    object = new Intent(this.activity, LoginActivity.class);
                    this.activity.startActivity((Intent)object);
                    this.activity.finish();
                } else {
                    Object value = data.getString("maintenance");
                    // Maintenance counts only when parseBoolean sees "true" in any case; the
                    // banned test always passes here, since a banned value of "true" was handled
                    // above.
                    if (!Boolean.parseBoolean((String)value) && !Intrinsics.areEqual(data.getString("banned"), "true")) {
                        // Non-numeric text makes parseInt throw NumberFormatException, which the
                        // JSONException handler does not catch. For example, min_version "36"
                        // shows the update prompt, while "35" or lower leaves the blocker
                        // unchanged.
                        value = data.getString("min_version");
                        // Offer an update when the server requires a newer version than 35.
                        if (Integer.parseInt((String)value) > 35) {
                            value = view.findViewById(R.id.screen_blocker_txt);
                            ((TextView)value).setText(data.getString("message"));
                            object = view.findViewById(R.id.screen_blocker_btn_ok);
                            ((Button)object).setText("Update APP");
                            ((Button)object).setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            ((Button)object).setOnClickListener(new UpdateAppClickListener(this));
                        }
                    } else {
                        value = view.findViewById(R.id.screen_blocker_txt);
                        ((TextView)value).setText(data.getString("message"));
                        object = view.findViewById(R.id.screen_blocker_btn_ok);
                        ((Button)object).setVisibility(View.INVISIBLE);
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            // A missing key or wrong value type leaves onResponse as the original JSONException,
            // thrown unchecked.
            throw rethrow(e);
        }
    }

    public AccountStatusHandler(MainActivity mainActivity, SharedPreferences sharedPreferences) {
        this.activity = mainActivity;
        this.preferences = sharedPreferences;
    }

    // Passes a checked exception on unchanged, as the listener method declares none.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
