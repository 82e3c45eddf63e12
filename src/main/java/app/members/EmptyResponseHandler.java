/*
 * A Volley success listener that casts each reply to JSONObject and then discards it, for requests
 * whose reply is not used.
 */
package app.members;

import com.android.volley.Response;

import org.json.JSONObject;

public final class EmptyResponseHandler<T> implements Response.Listener<T> {
    public static final EmptyResponseHandler<JSONObject> INSTANCE = new EmptyResponseHandler<>();

    @Override
    public void onResponse(T obj) {
        JSONObject response  = (JSONObject)obj;
    }

}
