/*
 * Shows one profile at a time with its photo gallery, filtered by an age range kept in the filters
 * map. The range is copied from the activity's user identity in onCreateView, where the action
 * button also opens a dialog whose range picker is seeded from that map. Every resume calls
 * fetchProfiles, which sends the range to the profiles endpoint and hands the JSON to
 * CurrentUserCallback; that callback then drives the other public methods to fill the page. Views
 * are found through getCachedView, whose cache is emptied when the view is destroyed, and
 * loadProfilePhoto and showAd switch between the photo and a native ad slot.
 */
package app.chat

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.ApiConfig
import app.login.ViewIds
import com.filipinocouple.dateboss.R
import com.zenvitor.dateboss.MainActivity
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.jem.rubberpicker.RubberRangePicker
import com.squareup.picasso.Picasso
import org.json.JSONArray

class AgeFilterFragment : Fragment() {

    /**
     * Index of the gallery page on screen; the callback resets it to 0 for each new profile, and
     * the ad listener shows it one-based.
     */
    @JvmField
    var currentIndex: Int = 0
    /**
     * Created lazily by getCachedView and emptied in onDestroyView.
     */
    var viewCache: HashMap<Int, View?>? = null
    var currentSlug: String = ""
    /**
     * Holds age_from and age_to as boxed Ints and changed as a Boolean, all read back with casts,
     * so any other type stored under these keys fails at the cast.
     */
    @JvmField
    val filters: HashMap<Any, Any> = HashMap<Any, Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.profiles_fragment, container, false)
        // The range is taken from the user identity on each view creation, replacing a range the
        // callback reset earlier; setting changed to true lets the callback fall back once to 18
        // to 99 when this range finds no profile.
        filters.put("age_from", (context as MainActivity).userIdentity.ageFrom() as Int)
        filters.put("age_to", (context as MainActivity).userIdentity.ageTo() as Int)
        filters.put("changed", true)
        (context as MainActivity).animateActionButton().setOnClickListener {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this.context)
            val inflater: LayoutInflater = getLayoutInflater()
            val dialogLayout: View = inflater.inflate(R.layout.filter_age, null)
            builder.setView(dialogLayout)
            // Back presses and outside taps do not close the dialog; only its own buttons are
            // wired here.
            builder.setCancelable(false)

            val dialog = builder.create()

            val picker: RubberRangePicker = dialogLayout.findViewById(R.id.filter_age_picker)
            val ageText: TextView = dialogLayout.findViewById(R.id.filter_age_text)
            // The picker opens at the range now in filters, which may be the reset 18 to 99 rather
            // than the identity's range.
            picker.setCurrentStartValue(filters.get("age_from") as Int)
            picker.setCurrentEndValue(filters.get("age_to") as Int)
            picker.setOnRubberRangePickerChangeListener(AgeRangeListener(this, ageText))

            dialogLayout.findViewById<Button>(R.id.people_filter_submit)
                ?.setOnClickListener(ConfirmClickListener(this, dialog))

            dialogLayout.findViewById<Button>(R.id.people_filter_cancel)
                ?.setOnClickListener(DismissClickListener(dialog))

            dialog.show()
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the old view tree, so lookups after a new onCreateView search the
        // new tree.
        viewCache?.clear()
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads with no target.
        fetchProfiles(null)
    }

    /**
     * String concatenation writes a null targetId as the text null: with ages 25 and 35 the URL
     * ends in &targetId=null&ageFrom=25&ageTo=35.
     */
    fun fetchProfiles(targetId: Int? = null) {
        (context as MainActivity).requestJson(
          ApiConfig.profilesUrl +
            "&targetId=" + targetId +
            "&ageFrom=" + filters.get("age_from") +
            "&ageTo=" + filters.get("age_to"),
          CurrentUserCallback(this))
    }

    fun updatePageCounter(pageIndex: Int, total: Int) {
        val countView: TextView = getCachedView(ViewIds.count_of_photos) as TextView
        // For page 2 of 5 the text reads 2/5.
        countView.text = pageIndex.toString() + "/" + total.toString()
    }

    fun showAd() {
        val pictureView: ImageView = getCachedView(ViewIds.profile_photo) as ImageView
        pictureView!!.visibility = View.GONE;
        val pictureAdView: TemplateView = getCachedView(ViewIds.profile_gallery_native_ad) as TemplateView
        pictureAdView!!.visibility = View.VISIBLE;
    }

    /**
     * A miss searches the fragment's view and stores the result, including null; a stored null is
     * searched again next time because get cannot tell it from a missing key. Returns null while
     * the fragment has no view.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap<Int, View?>()

        var view: View? = viewCache?.get(id)
        if (view == null) {
            val v = this.view
            if (v == null) return null
            view = v!!.findViewById(id)
            viewCache?.put(id, view)
        }

        return view
    }

    fun loadNativeAd(gallery: JSONArray) {
        val context = requireNotNull(this.context) { "context cannot be null" }
        // The ad may arrive after the view is gone, so the slot is checked first; then an ad
        // marker is appended to the gallery, making the ad one more page, and the counter is
        // redrawn with the new length.
        val nativeAdListener = UnifiedNativeAd.OnUnifiedNativeAdLoadedListener { nativeAd ->
            val nativeAdView = this.view?.findViewById<TemplateView>(R.id.profile_gallery_native_ad)
            if (nativeAdView != null) {
                gallery.put("ad")
                updatePageCounter(currentIndex + 1, gallery.length())
                nativeAdView.setNativeAd(nativeAd)
            }
        }
        val adLoader = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")
            .forUnifiedNativeAd(nativeAdListener)
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun loadProfilePhoto(url: String) {
        val pictureAdView: TemplateView = getCachedView(ViewIds.profile_gallery_native_ad) as TemplateView
        pictureAdView!!.visibility = View.GONE;

        val pictureView: ImageView = getCachedView(ViewIds.profile_photo) as ImageView
        pictureView!!.visibility = View.VISIBLE;
        val request = Picasso.get().load(url)
        // load without the fade-in animation
        request.noFade()
        // The photo goes into the same cached ImageView with no completion callback.
        request.into(getCachedView(ViewIds.profile_photo) as ImageView, null)
    }
}
