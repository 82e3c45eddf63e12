/*
 * The card helper appends a model to a shared list and renders only the newest position, inflating
 * a fresh view that the tests read text, visibility and background drawables from. Each call
 * builds a new PeopleAdapter over that list with two row layouts. The tests cover view-type
 * choice, time-ago wording at each boundary, the online dot, the location fallback, the name
 * format and the new badge.
 */
package app.people;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.TestHost;
import app.members.CardModel;
import app.members.PeopleAdapter;

import com.filipinocouple.dateboss.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules a member card in the people grid rests on. */
@RunWith(RobolectricTestRunner.class)
public class PeopleCardRulesTest {
    /**
     * Index 0 is the normal row layout and index 1 the middle one.
     */
    static final Integer[] STYLES = {R.layout.item_member_people, R.layout.item_middle_member_people};
    final ArrayList<CardModel> cards = new ArrayList<>();

    @Before
    public void host() {
        TestHost.startProviders();
    }

    View card(int lastSeen, String location, int joined, String seen) {
        cards.add(new CardModel("ana", "ana-1", "null", 25, 2, lastSeen, location, joined, seen, null));
        PeopleAdapter adapter = new PeopleAdapter(RuntimeEnvironment.getApplication(), cards, STYLES, false);
        // A null convert view forces the adapter to inflate a new row.
        return adapter.getView(cards.size() - 1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void everyThirdRowFromTheSecondIsTheMiddleStyle() {
        PeopleAdapter two = new PeopleAdapter(RuntimeEnvironment.getApplication(), cards, STYLES, false);
        // Rows where i % 3 == 1, that is rows 1, 4 and 7, use the middle style. With only one
        // style given, every row is type 0.
        for (int i = 0; i < 8; i++) assertEquals("row " + i, i % 3 == 1 ? 1 : 0, two.getItemViewType(i));
        PeopleAdapter one = new PeopleAdapter(RuntimeEnvironment.getApplication(), cards, new Integer[]{STYLES[0]}, false);
        assertEquals(0, one.getItemViewType(1));
    }

    @Test
    public void timeAgoWordingAtItsBoundaries() {
        // Values are in seconds, with minutes written as n × 60. For example, 29 s gives "less
        // than a minute", 30 s to 89 s give "1 minute", 44 minutes still give minutes, and 45
        // minutes switch to "about an hour".
        Object[][] table = {{29, "less than a minute ago"}, {30, "1 minute ago"}, {89, "1 minute ago"},
                {90, "2 minutes ago"}, {44 * 60, "44 minutes ago"}, {45 * 60, "about an hour ago"},
                {90 * 60, "about 2 hours ago"}, {1439 * 60, "about 24 hours ago"}, {1440 * 60, "1 day ago"},
                {2520 * 60, "2 days ago"}, {43200 * 60, "about a month ago"}, {86400 * 60, "2 months ago"},
                {525600 * 60, "about a year ago"}, {655200 * 60, "over a year ago"},
                {914400 * 60, "almost 2 years ago"}, {1051200 * 60, "about 2 years ago"}};
        for (Object[] row : table) assertEquals(row[1], text(card((Integer) row[0], "Cebu", 0, null), R.id.timeAgo));
    }

    @Test
    public void onlineDotLocationAndNewBadge() {
        // 2399 still counts as online and 2400 does not. The text "null" as location shows "no
        // location", and the name is shown as age in brackets followed by the name.
        View fresh = card(2399, "null", 1, null);
        assertEquals("(25) ana", text(fresh, R.id.name));
        assertEquals("no location", text(fresh, R.id.location));
        assertEquals(R.drawable.online, dot(fresh));
        assertEquals(View.VISIBLE, badge(fresh));
        View old = card(2400, "Cebu", 259200, null);
        assertEquals("Cebu", text(old, R.id.location));
        assertEquals(R.drawable.offline, dot(old));
        assertEquals(View.GONE, badge(old));
        // The badge shows for a joined value of 1 or 259199 and hides at 259200. At 0 it depends
        // on the seen value: "0" shows it, while "1" or null hide it.
        assertEquals(View.VISIBLE, badge(card(0, "Cebu", 259199, null)));
        assertEquals(View.GONE, badge(card(0, "Cebu", 0, null)));
        assertEquals(View.VISIBLE, badge(card(0, "Cebu", 0, "0")));
        assertEquals(View.GONE, badge(card(0, "Cebu", 0, "1")));
    }

    int badge(View card) {
        return card.findViewById(R.id.is_new).getVisibility();
    }

    int dot(View card) {
        // The background drawable is identified by the resource id it was created from.
        return shadowOf(card.findViewById(R.id.online_status).getBackground()).getCreatedFromResId();
    }
}
