/*
 * Shows a short toast when the spark result request fails. The fragment's existing cards and
 * adapter stay as they are, and nothing is retried.
 */
package app.spark;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.widget.Toast;

public final class ResultErrorListener implements Response.ErrorListener {
    public final SparkResultFragment fragment;

    @Override
    public final void onErrorResponse(VolleyError error) {
        Toast.makeText(this.fragment.getContext(), "Spark Result: Network Error :-(", Toast.LENGTH_SHORT).show();
    }

    public ResultErrorListener(SparkResultFragment fragment) {
        this.fragment = fragment;
    }
}
