package unnamed;

import android.widget.CompoundButton;



import java.util.HashMap;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	public final int kind;
	public final Object owner;

	public CheckChangeListener(int i, Object obj) {
		this.kind = i;
		this.owner = obj;
	}

	/**
	 * Kind 0 stores the state under "photo_needed" and kind 1 under "online", both in the owner
	 * map. Other kinds throw NullPointerException.
	 */
	@Override public final void onCheckedChanged(CompoundButton compoundButton, boolean status) {
		final int i = this.kind;
		if (i != 0) {
			if (i != 1) {
				throw null;
			}
			((HashMap) this.owner).put("online", status);
		} else {
			((HashMap) this.owner).put("photo_needed", status);
		}
	}


}
