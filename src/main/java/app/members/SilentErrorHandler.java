/*
 * A second shared error listener that drops every Volley failure without feedback, held as a
 * single stateless instance.
 */
package app.members;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SilentErrorHandler implements Response.ErrorListener {
    public static final SilentErrorHandler INSTANCE = new SilentErrorHandler();

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // no-op
    }
}
