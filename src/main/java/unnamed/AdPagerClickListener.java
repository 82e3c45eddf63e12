/*
 * Steps an AgeFilterFragment through a JSONArray of pages: kind 0 moves back and kind 1 moves
 * forward, wrapping at either end. After each move it updates the page counter with a 1-based
 * position, then either shows an ad or loads a photo URL built from ApiConfig.photoUrl and the
 * entry's "path". Any exception, including the checked JSONException, is rethrown unchecked.
 */
package unnamed;

import app.chat.AgeFilterFragment;
import app.config.ApiConfig;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdPagerClickListener implements View.OnClickListener {
	/**
	 * 0 selects previous and 1 selects next; any other value throws NullPointerException through
	 * throw null.
	 */
	public final int kind;
	/**
	 * Stored as Object and cast to AgeFilterFragment on each use, so a wrong type fails with
	 * ClassCastException at click time.
	 */
	public final Object activity;
	public final Object ads;

	public AdPagerClickListener(int i, Object obj, Object obj2) {
		this.kind = i;
		this.activity = obj;
		this.ads = obj2;
	}

	@Override public final void onClick(View v) {
		try {
			final int i = this.kind;
			if (i != 0) {
				if (i != 1) {
					throw null;
				}

				AgeFilterFragment ageFilterFragment;
				int index;
				// Wraps forward: with length 5 and index 4, the index becomes 0.
				if (((AgeFilterFragment) this.activity).currentIndex == ((JSONArray) this.ads).length() - 1) {
					ageFilterFragment = (AgeFilterFragment) this.activity;
					index = 0;
				}
				else {
					ageFilterFragment = (AgeFilterFragment) this.activity;
					index = ageFilterFragment.currentIndex + 1;
				}
				// The position lives on the fragment, so it persists between clicks.
				ageFilterFragment.currentIndex = index;
				((AgeFilterFragment) this.activity).updatePageCounter(((AgeFilterFragment) this.activity).currentIndex + 1, ((JSONArray) this.ads).length());
				// An entry equal to "ad" shows an ad. Any other entry is parsed as
				// a JSON object whose "path" is appended to the base URL.
				if (Intrinsics.areEqual(((JSONArray) this.ads).get(((AgeFilterFragment) this.activity).currentIndex).toString(), "ad")) {
					((AgeFilterFragment) this.activity).showAd();
					return;
				}
				AgeFilterFragment ageFilterFragment1 = (AgeFilterFragment) this.activity;
				StringBuilder url = (new StringBuilder()).append(ApiConfig.photoUrl);
				// The entry is reparsed from its string form; an entry that is not an object, or
				// that lacks "path", throws a JSONException, which the catch rethrows.
				JSONObject item = new JSONObject(((JSONArray) this.ads).get(((AgeFilterFragment) this.activity).currentIndex).toString());
				ageFilterFragment1.loadProfilePhoto(url.append(item.getString("path")).toString());
				return;
			}

			int index = ((AgeFilterFragment) this.activity).currentIndex;
			// Wraps backward: at index 0 the index is set to the length, so the decrement lands on
			// the last entry (length 5 gives 4); an empty array gives -1, and the get call throws.
			if (index == 0) {
				index = ((JSONArray) this.ads).length();
			}

			((AgeFilterFragment) this.activity).currentIndex = index - 1;
			((AgeFilterFragment) this.activity).updatePageCounter(((AgeFilterFragment) this.activity).currentIndex + 1, ((JSONArray) this.ads).length());
			if (Intrinsics.areEqual(((JSONArray) this.ads).get(((AgeFilterFragment) this.activity).currentIndex).toString(), "ad")) {
				((AgeFilterFragment) this.activity).showAd();
			}
			else {
				AgeFilterFragment ageFilterFragment = (AgeFilterFragment) this.activity;
				StringBuilder url = (new StringBuilder()).append(ApiConfig.photoUrl);
				JSONObject item = new JSONObject(((JSONArray) this.ads).get(((AgeFilterFragment) this.activity).currentIndex).toString());
				ageFilterFragment.loadProfilePhoto(url.append(item.getString("path")).toString());
			}
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only tells the compiler that this
			// branch ends.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any exception, checked ones included, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at run time, so the original throwable is rethrown unchanged.
		throw (T) thrown;
	}

}
