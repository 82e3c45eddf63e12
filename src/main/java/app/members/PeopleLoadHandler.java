/*
 * Turns a people-list reply into cards, appends them to fragment.people and shows them in the
 * people grid. The grid adapter is built on the first reply that arrives while the view exists and
 * is refreshed on later replies. When a filtered query leaves the list empty, the filters are
 * dropped and an unfiltered load starts. A state other than "true" changes nothing, and JSON
 * errors are rethrown unchecked.
 */
package app.members;

import app.login.ViewIds;
import com.android.volley.Response;

import android.content.Context;
import android.widget.GridView;
import android.widget.Toast;

import com.filipinocouple.dateboss.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PeopleLoadHandler<T> implements Response.Listener<T> {
   public final PeopleFragment fragment;

   @Override
   public void onResponse(T obj) {
        JSONObject response = (JSONObject)obj;
                        try {
                            if ("true".equals(response.getString("state"))) {
                                // The list field holds JSON array text inside a string, so it is
                                // parsed a second time here.
                                JSONArray items = new JSONArray(response.getString("list"));
                                for (int i = 0, size = items.length(); i < size; i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    // Cards are appended, not replaced, so successive loads
                                    // accumulate; ResetFilterListener puts in a new empty list
                                    // before it reloads. Passing 768 makes seen and interested
                                    // null on every card.
                                    fragment.people.add(new CardModel(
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
                                // The size check covers the whole accumulated list, not just this
                                // reply, so an empty page after earlier results does not trigger
                                // the reset.
                                if (fragment.people.size() == 0 && fragment.filters != null) {
                                    // Filters are nulled before the retry, so an empty reply to
                                    // the unfiltered load fails the filters != null test instead
                                    // of reloading again.
                                    fragment.filters = null;
                                    PeopleFragment.loadPeople(fragment, null, 0);
                                    Toast.makeText(fragment.getContext(), "Filter was reseted coz no more results for your filter.", Toast.LENGTH_LONG).show();
                                }
                                // The adapter, held in fragment.adapter, is created once, when
                                // fragment.getView() and people_list are both present. After that it is
                                // only refreshed.
                                if (fragment.adapter != null || fragment.getView() == null || fragment.findCachedView(ViewIds.people_list) == null) {
                                    PeopleAdapter adapter = fragment.adapter;
                                    if (adapter != null) {
                                        // The adapter is given the fragment's current list, which
                                        // may be a new object after a reset.
                                        adapter.updateItems(fragment.people);
                                    }
                                } else {
                                    Context context = fragment.requireContext();
                                    // The adapter gets two item layouts and the flag false; the
                                    // premium grid passes true.
                                    fragment.adapter = new PeopleAdapter(context, fragment.people, new Integer[]{R.layout.item_member_people, R.layout.item_middle_member_people}, false);
                                    GridView people_list = (GridView) fragment.findCachedView(ViewIds.people_list);
                                    people_list.setAdapter(fragment.adapter);
                                }
                            }
                        } catch (JSONException e) {
                            throw sneakyThrow(e);
                        }
    }

    public PeopleLoadHandler(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
