/*
 * Sets up one spark round from a server reply. With state "true" it writes the remaining time into
 * the timer label and fills the left and right member slots with a photo, name with age, and id.
 * Any other state shows a toast and swaps the content area for the people list, added to the back
 * stack. Each side is drawn only when its username label is cached, so a torn-down view is
 * skipped. JSON errors are rethrown unchecked.
 */
package app.spark;

import app.members.PeopleFragment;
import app.login.ViewIds;
import com.android.volley.Response;
import app.config.ApiConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.filipinocouple.dateboss.R;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SparkResponseHandler<T> implements Response.Listener<T> {
    public final SparkRoundFragment fragment;

    @Override
    public void onResponse(T obj) {
                    JSONObject response  = (JSONObject)obj;
                    try {
                        if ("true".equals(response.getString("state"))) {
                                if (fragment.findCachedView(ViewIds.timer) != null) {
                                    TextView timer = (TextView) fragment.findCachedView(ViewIds.timer);
                                    // The time field is read as a string and parsed, so a
                                    // non-numeric value throws NumberFormatException. For example,
                                    // "90" is passed to formatTime as 90.
                                    timer.setText(fragment.formatTime(Integer.parseInt(response.getString("time"))));
                                }
                                // left_member is a string of JSON array text, and only its first
                                // element is used. An empty array makes get(0) throw
                                // JSONException.
                                JSONArray leftMember = new JSONArray(response.getJSONObject("list").getString("left_member"));
                                // The element is turned into text and parsed again, which works
                                // whether get(0) returns a JSONObject or a string of object JSON.
                                JSONObject left = new JSONObject(leftMember.get(0).toString());
                                JSONArray rightMember = new JSONArray(response.getJSONObject("list").getString("right_member"));
                                JSONObject right = new JSONObject(rightMember.get(0).toString());
                                if (fragment.findCachedView(ViewIds.left_username) != null) {
                                    // The photo address is photoUrl followed directly by
                                    // imagePath, the same way CardModel builds it.
                                    RequestCreator leftRequest = Picasso.get()
                                            .load(ApiConfig.photoUrl +left.getString("imagePath"));
                                    // noFade makes the image appear at once instead of fading in.
                                    leftRequest.noFade();
                                    // The callback is null, so neither a load success nor a
                                    // failure is reported back.
                                    leftRequest.into((ImageView) fragment.findCachedView(ViewIds.left_photo), null);
                                    TextView leftUsername = (TextView) fragment.findCachedView(ViewIds.left_username);
                                    // For example, username "x" and age "24" give "x, 24".
                                    leftUsername.setText(left.getString("username") + ", " + left.getString("age"));
                                    TextView leftId = (TextView) fragment.findCachedView(ViewIds.left_id);
                                    leftId.setText(left.getString("id"));
                                }
                                // The right slot follows the same steps as the left, with its own
                                // views and fields.
                                if (fragment.findCachedView(ViewIds.right_username) != null) {
                                    RequestCreator rightRequest = Picasso.get()
                                            .load(ApiConfig.photoUrl +right.getString("imagePath"));
                                    rightRequest.noFade();
                                    rightRequest.into((ImageView) fragment.findCachedView(ViewIds.right_photo), null);
                                    TextView rightUsername = (TextView) fragment.findCachedView(ViewIds.right_username);
                                    rightUsername.setText(right.getString("username") + ", " + right.getString("age"));
                                    TextView rightId = (TextView) fragment.findCachedView(ViewIds.right_id);
                                    rightId.setText(right.getString("id"));
                                }
                                // This return makes the fallback below run only for a state other
                                // than "true".
                                return;
                        }

                        Toast.makeText(fragment.getContext(), "Currently we don't have any Spark profiles for you.", Toast.LENGTH_SHORT).show();
                        FragmentActivity activity = fragment.getActivity();
                        // getActivity() is null once the fragment is detached, and this path then
                        // throws instead of switching screens.
                        if (activity == null) {
                            throw new NullPointerException();
                        }
                        FragmentManager manager = activity.getSupportFragmentManager();
                        if (manager == null) {
                            throw new NullPointerException();
                        }
                        FragmentTransaction bt = manager.beginTransaction();
                        // The people list replaces the round, and addToBackStack lets Back undo
                        // the swap.
                        bt.replace(R.id.content, new PeopleFragment());
                        bt.addToBackStack(null);
                        bt.commit();
                    } catch (JSONException e) {
                        throw sneakyThrow(e);
                    }
    }

    public SparkResponseHandler(SparkRoundFragment fragment) {
        this.fragment = fragment;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
