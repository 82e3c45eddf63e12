/*
 * Shows a short toast when a spark round request fails. The current screen and its views stay as
 * they are, and nothing is retried.
 */
package app.spark;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.Toast;

public final class SparkRoundErrorHandler implements Response.ErrorListener {
    public final SparkRoundFragment fragment;

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.fragment.getContext(), "Spark Round: Network Error :-(", Toast.LENGTH_SHORT).show();
    }

    public SparkRoundErrorHandler(SparkRoundFragment fragment) {
        this.fragment = fragment;
    }
}
