/*
 * Shows a short toast when a people-list request fails. Nothing is retried or cleared, so the grid
 * keeps whatever cards it already had.
 */
package app.members;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.Toast;

public final class PeopleErrorHandler implements Response.ErrorListener {
    public final PeopleFragment fragment;

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.fragment.getContext(), "People: Network Error :-(", Toast.LENGTH_SHORT).show();
    }

    public PeopleErrorHandler(PeopleFragment fragment) {
        this.fragment = fragment;
    }
}
