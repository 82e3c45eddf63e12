/*
 * Handles a JSON reply for a general activity. A "state" of "false" shows a toast. Otherwise the
 * optional callback receives the "list" object, or null when the reply has no list. The progress
 * bar is then hidden on both paths, unless a JSONException was thrown first.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;
import com.zenvitor.dateboss.GeneralActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileFetchHandler<T>
implements Response.Listener<T> {
    public final GeneralActivity activity;
    public final Function1 listener;
    public final ProgressBar progressBar;

    @Override
    public void onResponse(T response) {
        Object object = response;
        try {
            object = (JSONObject) object;
            if (Intrinsics.areEqual(((JSONObject)object).getString("state"), "false")) {
                Toast.makeText(this.activity, "Empty here :(", Toast.LENGTH_SHORT).show();
            } else {
                Function1 callback = this.listener;
                // With a callback and a list, the callback gets the list; with a callback but no
                // list, it gets null, so the callback must accept null.
                if (callback != null && ((JSONObject)object).has("list")) {
                    callback.invoke(((JSONObject)object).getJSONObject("list"));
                } else {
                    callback = this.listener;
                    if (callback != null) {
                        callback.invoke(null);
                    }
                }
            }
            // Hides the spinner after both the toast and the callback paths, but a callback that
            // throws leaves it visible.
            object = this.progressBar;
            if (object != null) {
                ((View)object).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A missing "state" or a non-object "list" leaves as the original JSONException,
            // thrown unchecked.
            throw rethrow(e);
        }
    }

    public ProfileFetchHandler(GeneralActivity generalActivity, Function1 listener, ProgressBar progressBar) {
        this.activity = generalActivity;
        this.listener = listener;
        this.progressBar = progressBar;
    }

    // Passes a checked exception on unchanged, as the listener method declares none.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
