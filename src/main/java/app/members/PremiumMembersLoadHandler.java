/*
 * Parses a premium-members reply into a new list of cards and shows it in the premium grid.
 * Nothing is stored on the fragment: each successful reply builds a new list and a new adapter,
 * replacing what the grid showed. A state other than "true" leaves the grid untouched, and JSON
 * errors are rethrown unchecked.
 */
package app.members;

import app.login.ViewIds;
import com.android.volley.Response;

import android.content.Context;
import android.widget.GridView;

import com.filipinocouple.dateboss.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PremiumMembersLoadHandler<T> implements Response.Listener<T> {
    public final PeopleFragment fragment;

        @Override
        public void onResponse(T obj) {
                        JSONObject response = (JSONObject)obj;
                        try {
                            if ("true".equals(response.getString("state"))) {
                                // The list field holds JSON array text inside a string, so it is
                                // parsed again here.
                                JSONArray items = new JSONArray(response.getString("list"));
                                // The list is local, so repeated replies replace the cards instead
                                // of adding to them.
                                ArrayList<CardModel> list = new ArrayList<>();
                                for (int i = 0, size = items.length(); i < size; i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    // Passing 768 makes seen and interested null on every card.
                                    list.add(new CardModel(
                                            item.getString("username"),
                                            item.getString("slug"),
                                            item.getString("thumbmail"),
                                            item.getInt("age"),
                                            item.getInt("sex"),
                                            item.getInt("lastActivityDifference"),
                                            item.getString("location"),
                                            item.getInt("createdDifference"),
                                            null, null, 768));
                                }
                                // The grid is set only when fragment.getView() is non-null and the grid
                                // view is cached; otherwise the parsed list is dropped.
                                if (fragment.getView() != null && fragment.findCachedView(ViewIds.premium_members_grid) != null) {
                                    GridView premium_members_grid = (GridView) fragment.findCachedView(ViewIds.premium_members_grid);
                                    Context context = fragment.requireContext();
                                    // Every cell uses one layout, and the adapter flag is true
                                    // here, where the people grid passes false.
                                    Integer[] layouts = new Integer[]{R.layout.item_small_featured_member_people};
                                    premium_members_grid.setAdapter(new PeopleAdapter(context, list, layouts, true));
                                }
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
    }

    public PremiumMembersLoadHandler(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
