/*
 * Hides a member's send-interest button when the server reports that interest was already sent.
 * The reply must have state "true" and a list object whose interested field is 1; any other state
 * or value leaves the view as it is. JSON errors are rethrown unchecked instead of being handled
 * here.
 */
package app.members;

import app.login.ViewIds;
import com.android.volley.Response;

import android.view.View;
import android.widget.ImageButton;

import org.json.JSONException;
import org.json.JSONObject;

public final class InterestCheckHandler<T> implements Response.Listener<T> {
   public final View memberView;

   @Override
    public void onResponse(T obj) {
       JSONObject response = (JSONObject)obj;
                        try {
                            if ("true".equals(response.getString("state"))) {
                                // A missing list or interested key throws JSONException; it does
                                // not count as not interested.
                                if (response.getJSONObject("list").getInt("interested") == 1) {
                                    ImageButton imageButton = (ImageButton) this.memberView.findViewById(ViewIds.send_interest);
                                    // GONE also removes the button's space from the layout, unlike
                                    // INVISIBLE.
                                    imageButton.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
    }

    public InterestCheckHandler(View memberView) {
        this.memberView = memberView;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
