/*
 * Robolectric tests that drive the people grid MainActivity shows after TestHost signs in "juan".
 * They cover paging on scroll, the premium strip, the filter dialog with its reset and
 * empty-result paths, member cards with interest and message actions, and the profile dialog.
 * start() launches the activity and calls showPeople. showPeople must run again whenever the
 * fragment's view may have been rebuilt, because grid holds the view found at that moment. The
 * other helpers locate cards, open the filter, check the chat screen, or ask the server directly
 * how a profile stands.
 */
package app.people;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.TestHost;
import app.config.ApiConfig;
import app.members.CardModel;
import app.members.PeopleFragment;
import app.web.WebScreensTest.PostingWebView;
import app.web2.WebFragment;

import com.filipinocouple.dateboss.R;
import com.jem.rubberpicker.RubberRangePicker;
import com.zenvitor.dateboss.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The people screen as MainActivity starts it for a signed-in member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class PeopleScreenTest {
    MainActivity activity;
    /**
     * Holds whatever grid showPeople last found; after the screen reloads, an old reference points
     * at a detached view until showPeople runs again.
     */
    GridView grid;

    @Before
    public void start() {
        // startMain returns the controller, and get() takes the activity it has already started.
        activity = TestHost.startMain("juan").get();
        showPeople();
    }

    void showPeople() {
        grid = fragment().getView().findViewById(R.id.people_list);
        // The first page arrives asynchronously, so the wait needs both an adapter and at least
        // one item before any test counts cards.
        TestHost.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
    }

    PeopleFragment fragment() {
        // The cast fails with ClassCastException if another screen holds the content slot, so call
        // this only while the people screen is showing.
        return (PeopleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Scans the adapter for the username and builds a fresh card with a null convertView. Clicks
     * therefore act on that new view rather than one on screen. A missing member fails with an
     * AssertionError naming the username.
     */
    View card(String username) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CardModel) grid.getAdapter().getItem(i)).username.equals(username)) {
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError(username);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void gridLoadsFirstPageAndPremiumMembers() {
        // A first page holds 20 members. The premium grid holds 8, and its smaller cards have no
        // interest button.
        assertEquals(20, grid.getAdapter().getCount());
        GridView premium = activity.findViewById(R.id.premium_members_grid);
        TestHost.waitFor(() -> premium.getAdapter() != null);
        assertEquals(8, premium.getAdapter().getCount());
        View small = premium.getAdapter().getView(0, null, premium);
        assertNull(small.findViewById(R.id.send_interest));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOncePerTotal() {
        scrollToTheEnd();
    }

    /** The grid's end loads the next page once, and each member stands in the grid once. */
    void scrollToTheEnd() {
        assertEquals(20, grid.getAdapter().getCount());
        // Selecting position 19, the last of the first 20, is what asks for the next page.
        grid.setSelection(19);
        TestHost.waitFor(() -> grid.getAdapter().getCount() > 20);
        // Three more passes to the new end, each after settling, give any further page loads the
        // chance to run, including loads fired twice.
        for (int i = 0; i < 3; i++) {
            TestHost.settle();
            grid.setSelection(grid.getAdapter().getCount() - 1);
        }
        TestHost.settle();
        java.util.Set<String> slugs = new java.util.HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) slugs.add(((CardModel) grid.getAdapter().getItem(i)).slug);
        // A set of slugs the same size as the item count means no slug appears twice; a page
        // appended twice would leave the set smaller.
        assertEquals(grid.getAdapter().getCount(), slugs.size());
    }

    @Test
    public void filterDialogSearchesResetsAndCancels() {
        // The picker's default range is seeded from the identity, so the test waits until ageTo
        // reads 40 before opening the dialog.
        TestHost.waitFor(() -> activity.getUserIdentity().ageTo() == 40);
        // Tapping the logo reloads the people screen, which is why the grid is looked up again
        // right after.
        activity.findViewById(R.id.logo).performClick();
        TestHost.settle();
        showPeople();
        AlertDialog dialog = openFilter();
        RubberRangePicker picker = dialog.findViewById(R.id.filter_age_picker);
        assertEquals(20, picker.getCurrentStartValue());
        assertEquals(40, picker.getCurrentEndValue());
        // Dragging the thumbs 20 to 25 and 40 to 35 gives the label "Age: 25-35".
        TestHost.drag(picker, 20, 25);
        TestHost.drag(picker, 40, 35);
        assertEquals("Age: 25-35", ((TextView) dialog.findViewById(R.id.filter_age_text)).getText().toString());
        AutoCompleteTextView location = dialog.findViewById(R.id.filter_location);
        // A detached ListView takes the location adapter so it can serve later as the parent
        // passed to onItemClick.
        ListView choices = new ListView(activity);
        choices.setAdapter(location.getAdapter());
        assertEquals("Everywhere", location.getAdapter().getItem(0));
        // Typing "Man" narrows the suggestions so "Manila" comes first.
        location.setText("Man");
        assertEquals("Manila", location.getAdapter().getItem(0));
        location.setText("Manila"); // typed whole, no suggestion picked
        ((CheckBox) dialog.findViewById(R.id.filter_needed_photo)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.filter_online)).setChecked(true);
        dialog.findViewById(R.id.people_filter_submit).performClick();
        assertFalse(dialog.isShowing());
        // Ages are stored as strings, the two boxes as booleans, and the typed place name as is.
        assertEquals(Map.of("age_from", "25", "age_to", "35", "photo_needed", true, "online", true,
                "location_name", "Manila"), fragment().filters);
        // Only marco, aged 26 in Manila, fits those filters.
        TestHost.waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("(26) marco", text(card("marco"), R.id.name));

        // Reset clears the filters to null and reloads the unfiltered first page of 20.
        openFilter().findViewById(R.id.reset_filter).performClick();
        assertEquals("Filter was reseted!", ShadowToast.getTextOfLatestToast());
        assertNull(fragment().filters);
        TestHost.waitFor(() -> grid.getAdapter().getCount() == 20);

        dialog = openFilter();
        // location is still the box found at the first opening; the submit assertion below expects
        // the reopened dialog to read that same box.
        location.setText("Everywhere"); // a pick puts the suggestion in the box first
        // Picking item 0, "Everywhere", leaves the box empty, yet submitting still records
        // "Everywhere" as location_name.
        location.getOnItemClickListener().onItemClick(choices, null, 0, 0);
        assertEquals("", location.getText().toString());
        dialog.findViewById(R.id.people_filter_submit).performClick();
        assertEquals("Everywhere", fragment().filters.get("location_name").toString());

        dialog = openFilter();
        dialog.findViewById(R.id.people_filter_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void filterWithoutResultsIsReset() {
        // Paging first means the reset below starts from a grid that already holds several pages.
        // The final scroll then checks that paging starts over cleanly.
        scrollToTheEnd();
        AlertDialog dialog = openFilter();
        RubberRangePicker picker = dialog.findViewById(R.id.filter_age_picker);
        // Ages 60 to 70 with both boxes checked match nobody. The fragment then drops the filters,
        // shows the toast, and reloads the first page.
        picker.setCurrentStartValue(60);
        picker.setCurrentEndValue(70);
        ((CheckBox) dialog.findViewById(R.id.filter_online)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.filter_needed_photo)).setChecked(true);
        dialog.findViewById(R.id.people_filter_submit).performClick();
        TestHost.waitFor(() -> "Filter was reseted coz no more results for your filter."
                .equals(ShadowToast.getTextOfLatestToast()));
        TestHost.waitFor(() -> grid.getAdapter().getCount() == 20);
        assertNull(fragment().filters);
        TestHost.settle();
        scrollToTheEnd();
    }

    @Test
    public void cardShowsMemberAndSendsInterestAndMessage() {
        View card = card("marco");
        assertEquals("(26) marco", text(card, R.id.name));
        assertEquals("Manila", text(card, R.id.location));
        // The online marker is checked by the drawable resource it was created from.
        assertEquals(R.drawable.online, shadowOf(card.findViewById(R.id.online_status).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, card.findViewById(R.id.is_new).getVisibility());
        View interest = card.findViewById(R.id.send_interest);
        assertEquals(View.VISIBLE, interest.getVisibility());
        // Tapping interest hides the button at once and shows the toast. The server only later
        // reports marco-25 as interested, hence the wait.
        interest.performClick();
        assertEquals(View.GONE, interest.getVisibility());
        assertEquals("Your interest was sent!", ShadowToast.getTextOfLatestToast());
        TestHost.waitFor(() -> interested("marco-25") == 1);
        card.findViewById(R.id.send_message).performClick();
        assertChatWith("marco-25");
    }

    @Test
    public void cardOpensTheMemberProfile() {
        View card = card("rose");
        // Tapping the card opens the profile dialog. Its web view posts the access token to the
        // member page URL plus the slug, which the shadow captures.
        card.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        PostingWebView web = Shadow.extract(dialog.findViewById(R.id.member_webview));
        assertEquals(ApiConfig.memberPageUrl + "/rose-20", web.url);
        assertEquals("access_token=" + token(), web.data);
        TestHost.settle();
        View interest = dialog.findViewById(R.id.send_interest);
        assertEquals(View.VISIBLE, interest.getVisibility());
        interest.performClick();
        assertEquals(View.GONE, interest.getVisibility());
        assertEquals("Your interest was sent!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.member_close).performClick();
        assertTrue(shadowOf(dialog).hasBeenDismissed());

        TestHost.settle();
        // Clicking the same card again opens a new dialog. Its interest button goes GONE once the
        // page loads, because interest was already sent.
        card.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        TestHost.waitFor(() -> again.findViewById(R.id.send_interest).getVisibility() == View.GONE);
        // Send message both dismisses the dialog and opens the chat with that member.
        again.findViewById(R.id.send_message).performClick();
        assertTrue(shadowOf(again).hasBeenDismissed());
        assertChatWith("rose-20");
    }

    /**
     * Settles first so the navigation completes. It then expects a WebFragment in the content slot
     * whose sub path is the slug, titled "Chat".
     */
    void assertChatWith(String slug) {
        TestHost.settle();
        assertEquals(slug, ((WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).getSubPath());
        assertEquals("Chat", activity.getSupportActionBar().getTitle());
    }

    /**
     * Reads the token sign-in stored in preferences; null if none was stored.
     */
    static String token() { return TestHost.prefs().getString("access_token", null); }

    /** What a view-profile reply says for the signed-in member and this slug. */
    static int interested(String slug) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.viewProfileUrl).openConnection();
            // setDoOutput makes the connection send the body as a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(("{\"access_token\":\"" + token() + "\",\"slug\":\"" + slug + "\"}").getBytes());
            return new JSONObject(new String(c.getInputStream().readAllBytes())).getJSONObject("list").getInt("interested");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The action button must be visible on this screen, and the latest alert dialog after tapping
     * it is taken as the filter dialog.
     */
    AlertDialog openFilter() {
        View button = activity.findViewById(R.id.current_action_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
