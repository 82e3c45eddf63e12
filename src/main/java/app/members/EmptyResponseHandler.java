package app.members;

import a.e.b.q;

import org.json.JSONObject;

public final class EmptyResponseHandler<T> implements q.b {
    /**
     * Shared instance. The response is cast and then ignored.
     */
    public static final EmptyResponseHandler INSTANCE = new EmptyResponseHandler();

    @Override
    public void a(Object obj) {
        JSONObject response  = (JSONObject)obj;
    }

}
