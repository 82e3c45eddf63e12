/*
 * Handles the profiles response for AgeFilterFragment and fills its page. A null response or a
 * currentUser of the text null means no profile: while changed is true the filters fall back to 18
 * to 99, changed turns false and the fetch runs again; once it is false the page shows the ad slot
 * and an empty state. Otherwise the first gallery photo is loaded, the counter and pager buttons
 * are set up, and the chat, no and yes buttons get listeners bound to the user's id.
 */
package app.chat

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import app.config.ApiConfig
import app.login.ViewIds
import com.zenvitor.dateboss.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import unnamed.AdPagerClickListener

class CurrentUserCallback(val fragment: AgeFilterFragment) : Function1<JSONObject?, Unit> {
    override fun invoke(json: JSONObject?): Unit {
        // The response can arrive after the view is destroyed; with no view every cached lookup
        // returns null and the casts below would throw.
        if (fragment.view == null) return;
        // changed is true only until the first fallback, so an empty result at 18 to 99 does not
        // start another fetch.
        if ((json == null || json.getString("currentUser") == "null") && fragment.filters.get("changed") == true) {
            val filters = fragment.filters;
            filters.put("age_from", 18);
            filters.put("age_to", 99);
            filters.put("changed", false);
            (fragment.context as MainActivity).animateActionButton();
            Toast.makeText(fragment.context, "Age filter was reseted coz no more profiles in your age range", Toast.LENGTH_LONG).show();
            // The new request carries 18 and 99, and its response comes back into a new callback.
            fragment.fetchProfiles(null);
            return;
        }
        if (json == null || json.getString("currentUser") == "null") {
            if (fragment.filters.get("changed") != true) {
                // An empty array is passed, so a loaded ad makes the counter's total 1.
                fragment.loadNativeAd(JSONArray());
                fragment.showAd();
                (fragment.getCachedView(ViewIds.username) as TextView).text = "Nothing here";
                (fragment.getCachedView(ViewIds.no_items) as TextView).visibility = View.VISIBLE;
                (fragment.getCachedView(ViewIds.prev_photo_btn) as ImageButton).visibility = View.GONE;
                (fragment.getCachedView(ViewIds.next_photo_btn) as ImageButton).visibility = View.GONE;
                (fragment.getCachedView(ViewIds.chat_btn) as ImageButton).visibility = View.INVISIBLE;
            } else {
                fragment.filters.put("age_from", 18);
                fragment.filters.put("age_to", 99);
                fragment.filters.put("changed", false);
                fragment.fetchProfiles(null);
            }
            return;
        }
        // Both keys must exist and the gallery needs at least one entry, since entry 0 is read; a
        // missing key makes org.json throw JSONException.
        val user: JSONObject = json.getJSONObject("currentUser");
        val gallery: JSONArray = json.getJSONArray("currentUserGallery");

        // a native ad is added at random to galleries with more than one photo
        val showAds: Boolean = (0..1).random() == 1;
        // About half the time an ad is requested, and never for a one-photo gallery, whose pager
        // buttons are hidden below.
        if (showAds && gallery.length() != 1) fragment.loadNativeAd(gallery);
        // Each gallery entry is parsed again as a JSON object and its path appended to the photo
        // base URL.
        fragment.loadProfilePhoto(
          ApiConfig.photoUrl +
            JSONObject(
              gallery.get(0).toString()
            ).getString("path")
        );


        val id: Int = user.getInt("id");

        val prevPhotoBtn: ImageButton = fragment.getCachedView(ViewIds.prev_photo_btn) as ImageButton
        prevPhotoBtn!!.visibility = View.VISIBLE;
        val nextPhotoBtn: ImageButton = fragment.getCachedView(ViewIds.next_photo_btn) as ImageButton
        nextPhotoBtn!!.visibility = View.VISIBLE;
        // Resetting before any ad arrives means a later ad callback reports page 1 of the grown
        // gallery.
        fragment.currentIndex = 0;
        fragment.updatePageCounter(1, gallery.length())

        (fragment.getCachedView(ViewIds.chat_btn) as ImageButton).setOnClickListener(ChatClickListener(fragment));
        (fragment.getCachedView(ViewIds.no_btn) as ImageButton).setOnClickListener(RejectClickListener(fragment, id));
        (fragment.getCachedView(ViewIds.yes_btn) as ImageButton).setOnClickListener(AcceptClickListener(fragment, id));

        // The previous button gets 0 and the next button 1, both sharing the gallery array that
        // loadNativeAd may extend.
        if (gallery.length() == 1) {
            (fragment.getCachedView(ViewIds.prev_photo_btn) as ImageButton).visibility = View.INVISIBLE;
            (fragment.getCachedView(ViewIds.next_photo_btn) as ImageButton).visibility = View.INVISIBLE;
        } else {
            (fragment.getCachedView(ViewIds.prev_photo_btn) as ImageButton)
              .setOnClickListener(AdPagerClickListener(0, fragment, gallery));
            (fragment.getCachedView(ViewIds.next_photo_btn) as ImageButton)
              .setOnClickListener(AdPagerClickListener(1, fragment, gallery));
        }

        (fragment.getCachedView(ViewIds.username) as TextView).text = user.getString("username") + ", " + user.getString("age");
        fragment.currentSlug = user.getString("slug");
    }
}
