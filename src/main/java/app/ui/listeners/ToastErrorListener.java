/*
 * Shows any Volley error to the user as a short toast with the error's toString text, on the main
 * activity given at construction.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitor.dateboss.MainActivity;

public final class ToastErrorListener
implements Response.ErrorListener {
    public final MainActivity activity;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(this.activity, volleyError.toString(), Toast.LENGTH_SHORT).show();
    }

    public ToastErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
