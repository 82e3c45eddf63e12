/*
 * Fills the spark results screen from a server reply. Each item in the list becomes a CardModel
 * appended to fragment.cards, and the result grid shows them through one adapter kept on the
 * fragment. Unlike the people handlers, this one does not check a state field, so any reply with a
 * list is used. The created time is not read, and each card gets 0 in its place.
 */
package app.spark;

import app.members.CardModel;
import app.members.PeopleAdapter;
import app.login.ViewIds;
import com.android.volley.Response;

import android.content.Context;
import android.widget.GridView;

import com.filipinocouple.dateboss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResultSuccessListener<T> implements Response.Listener<T> {
    public final SparkResultFragment fragment;

    @Override
    public void onResponse(T obj) {
        JSONObject response = (JSONObject)obj;
                        try {
                            String jsonArray = response.getString("list");
                            // The list field holds JSON array text inside a string, so it is
                            // parsed again into items.
                            JSONArray items = new JSONArray(jsonArray);
                            for (int i = 0, size = items.length(); i < size; i++) {
                                JSONObject item = items.getJSONObject(i);
                                // Cards are appended, so a second reply adds its cards after those
                                // of the first.
                                fragment.cards.add(new CardModel(
                                        item.getString("username"),
                                        item.getString("slug"),
                                        item.getString("thumbmail"),
                                        item.getInt("age"),
                                        item.getInt("sex"),
                                        item.getInt("lastActivityDifference"),
                                        item.getString("location"),
                                        0, null, null, 768));
                            }
                            // The adapter is created once, and only while fragment.getView() is non-null;
                            // later responses refresh it with the same list.
                            if (fragment.adapter == null && fragment.getView() != null) {
                                Context context = fragment.requireContext();
                                // The adapter is built on the fragment's own list, so later
                                // updateItems calls pass that same object back.
                                fragment.adapter = new PeopleAdapter(context, fragment.cards, new Integer[]{R.layout.item_member_record}, false);
                                ((GridView) fragment.findCachedView(ViewIds.result_grid)).setAdapter(fragment.adapter);
                            } else if (fragment.adapter != null) {
                                PeopleAdapter adapter = fragment.adapter;
                                // If the view is gone and no adapter exists yet, neither branch
                                // runs; the cards are only added to fragment.cards.
                                adapter.updateItems(fragment.cards);
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
    }

    public ResultSuccessListener(SparkResultFragment fragment) {
        this.fragment = fragment;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
