/*
 * A shared error listener that ignores every Volley failure, for requests whose failure needs no
 * user feedback.
 */
package app.members;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class NoOpErrorHandler implements Response.ErrorListener {
    public static final NoOpErrorHandler INSTANCE = new NoOpErrorHandler();

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
    }
}
