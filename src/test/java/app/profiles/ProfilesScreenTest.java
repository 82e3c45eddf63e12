/*
 * Robolectric tests for the profiles tab, where AgeFilterFragment shows one profile at a time
 * within an age range. Each profile has a photo gallery, no, yes and back buttons, a chat
 * shortcut, and an age filter dialog. Setup starts the activity and waits for the coins balance,
 * so the identity that seeds the range has arrived. It then switches tabs and waits for a
 * username. Several tests call CurrentUserCallback directly with built replies to reach the
 * gallery and empty-result branches without a server. Teardown takes the controller through pause,
 * stop and destroy after every test.
 */
package app.profiles;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.TestHost;
import app.chat.AgeFilterFragment;
import app.chat.CurrentUserCallback;
import app.web2.WebFragment;

import com.filipinocouple.dateboss.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jem.rubberpicker.RubberRangePicker;
import com.zenvitor.dateboss.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfilesScreenTest {
    /**
     * Kept so teardown can take the same activity through its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AgeFilterFragment fragment;

    @Before
    public void openProfilesTab() {
        controller = TestHost.startMain("juan");
        activity = controller.get();
        // the range is seeded from the user's identity (20-40), so it must have arrived
        TestHost.waitFor(() -> activity.findViewById(R.id.coins_balance).getVisibility() == View.VISIBLE);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_profiles);
        idle();
        // The idle before this lets the tab switch's fragment transaction commit, so the content
        // slot holds the new fragment.
        fragment = (AgeFilterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        TestHost.waitFor(() -> !text(R.id.username).isEmpty());
        TestHost.settle();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now, including posted UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int age() {
        // The greedy pattern strips everything through the last ", ", so "anna, 22" gives 22. Text
        // without a trailing number throws NumberFormatException.
        return Integer.parseInt(text(R.id.username).replaceAll(".*, ", ""));
    }

    /**
     * Builds a callback reply with the given gallery and a fixed member, anna aged 22, slug
     * anna-4. The unquoted keys rely on org.json's lenient parser.
     */
    private static JSONObject reply(JSONArray gallery) throws Exception {
        return new JSONObject().put("currentUserGallery", gallery).put("currentUser",
                new JSONObject("{id: 4, username: anna, age: 22, slug: anna-4}"));
    }

    @Test
    public void showsTheNextProfileInTheUsersRange() {
        assertTrue(text(R.id.username).matches("[a-z]+, \\d+"));
        assertTrue(age() >= 20 && age() <= 40);
        // The counter always starts on the first photo, as "1/N".
        assertTrue(text(R.id.count_of_photos).matches("1/\\d+"));
        assertEquals(View.GONE, view(R.id.profile_gallery_native_ad).getVisibility());
        TestHost.waitFor(() -> ((ImageView) view(R.id.profile_photo)).getDrawable() != null);
    }

    @Test
    public void galleryWrapsBothWaysAndAnAdEntryShowsTheAdSlot() throws Exception {
        JSONArray gallery = new JSONArray("[{path: 'members/anna/1.png'}, {path: 'members/anna/2.png'}]");
        // A two-photo reply. Per the note below, the callback may append its own ad entry, so n is
        // read only after it ran.
        new CurrentUserCallback(fragment).invoke(reply(gallery));
        idle();
        int n = gallery.length(); // 3 when the callback's own random ad arrived
        // loadNativeAd appends "ad" at index n. Two photos with no earlier ad become three entries
        // and show "1/3".
        fragment.loadNativeAd(gallery);
        idle();
        assertEquals("ad", gallery.getString(n));
        assertEquals("1/" + (n + 1), text(R.id.count_of_photos));

        // Previous from the first entry wraps to the last, the ad entry, which swaps the photo for
        // the ad slot.
        view(R.id.prev_photo_btn).performClick();
        assertEquals((n + 1) + "/" + (n + 1), text(R.id.count_of_photos));
        assertEquals(View.VISIBLE, view(R.id.profile_gallery_native_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_photo).getVisibility());
        // Next from the last entry wraps back to 1 and restores the photo view.
        view(R.id.next_photo_btn).performClick();
        assertEquals("1/" + (n + 1), text(R.id.count_of_photos));
        assertEquals(View.VISIBLE, view(R.id.profile_photo).getVisibility());
        assertEquals(View.GONE, view(R.id.profile_gallery_native_ad).getVisibility());
        view(R.id.next_photo_btn).performClick();
        assertEquals("2/" + (n + 1), text(R.id.count_of_photos));

        // With a single photo the counter reads "1/1" and both arrows turn INVISIBLE, not GONE.
        // This is asserted without idling, so these updates happen inside the call.
        new CurrentUserCallback(fragment).invoke(reply(new JSONArray("[{path: 'members/anna/1.png'}]")));
        assertEquals("1/1", text(R.id.count_of_photos));
        assertEquals(View.INVISIBLE, view(R.id.prev_photo_btn).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.next_photo_btn).getVisibility());
    }

    @Test
    public void noCanBeUndoneAndYesMovesOn() {
        String first = text(R.id.username);
        // No shows the back button, and back restores the skipped profile and hides itself again.
        view(R.id.no_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.back_btn).getVisibility());
        TestHost.waitFor(() -> !text(R.id.username).equals(first));

        view(R.id.back_btn).performClick();
        assertEquals(View.INVISIBLE, view(R.id.back_btn).getVisibility());
        TestHost.waitFor(() -> text(R.id.username).equals(first));

        view(R.id.no_btn).performClick();
        TestHost.waitFor(() -> !text(R.id.username).equals(first));
        String second = text(R.id.username);
        // Yes also hides back, and the next profile differs from both earlier ones.
        view(R.id.yes_btn).performClick();
        assertEquals(View.INVISIBLE, view(R.id.back_btn).getVisibility());
        TestHost.waitFor(() -> !text(R.id.username).equals(second) && !text(R.id.username).equals(first));
    }

    @Test
    public void chatOpensTheProfilesChat() {
        // The name before the comma is expected to start the chat sub path, followed by "-".
        String name = text(R.id.username).replaceAll(",.*", "");
        view(R.id.chat_btn).performClick();
        idle();
        WebFragment chat = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(chat.getSubPath().startsWith(name + "-"));
        assertEquals("Chat", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void ageFilterDialogSubmitsAndCancels() {
        activity.findViewById(R.id.current_action_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        RubberRangePicker picker = dialog.findViewById(R.id.filter_age_picker);
        assertEquals(20, picker.getCurrentStartValue());
        assertEquals(40, picker.getCurrentEndValue());
        // Dragging the start thumb from 20 to 33 gives "Age: 33-40".
        TestHost.drag(picker, 20, 33);
        assertEquals("Age: 33-40", ((TextView) dialog.findViewById(R.id.filter_age_text)).getText().toString());
        dialog.findViewById(R.id.people_filter_submit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Age Filter changed.", ShadowToast.getTextOfLatestToast());
        TestHost.waitFor(() -> age() >= 33);

        activity.findViewById(R.id.current_action_btn).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Reopening seeds the picker from the filters just applied, so it starts at 33.
        assertEquals(33, ((RubberRangePicker) dialog.findViewById(R.id.filter_age_picker)).getCurrentStartValue());
        dialog.findViewById(R.id.people_filter_cancel).performClick();
        assertFalse(dialog.isShowing());
        // The expected values are boxed ints compared as objects, so the stored filters must be
        // Integers. The cancel must leave 33 and 40 in place.
        assertEquals(33, fragment.filters.get("age_from"));
        assertEquals(40, fragment.filters.get("age_to"));
    }

    @Test
    public void nothingInRangeWidensOnceThenShowsNothingHere() throws Exception {
        // A null reply widens the range to 18-99 and explains why in a toast.
        new CurrentUserCallback(fragment).invoke(null);
        assertEquals("Age filter was reseted coz no more profiles in your age range", ShadowToast.getTextOfLatestToast());
        assertEquals(18, fragment.filters.get("age_from"));
        assertEquals(99, fragment.filters.get("age_to"));
        TestHost.settle();

        // currentUser given as the string 'null' with an empty gallery is the empty state. It
        // shows "Nothing here" and the ad slot, removes the arrows, and hides chat.
        new CurrentUserCallback(fragment).invoke(new JSONObject("{currentUser: 'null', currentUserGallery: []}"));
        assertEquals("Nothing here", text(R.id.username));
        assertEquals(View.VISIBLE, view(R.id.no_items).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.profile_gallery_native_ad).getVisibility());
        assertEquals(View.GONE, view(R.id.prev_photo_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.next_photo_btn).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.chat_btn).getVisibility());
    }
}
