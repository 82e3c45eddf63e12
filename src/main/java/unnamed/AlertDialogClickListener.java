/*
 * Handles clicks for an AlertDialog held as Object: kind 0 shows the dialog, kind 1 dismisses it,
 * and any other kind throws NullPointerException.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

public final class AlertDialogClickListener implements View.OnClickListener {
	public final int kind;
	public final Object dialog;

	public AlertDialogClickListener(int i, Object obj) {
		this.kind = i;
		this.dialog = obj;
	}

	@Override public final void onClick(View v) {
		final int i = this.kind;
		if (i != 0) {
			if (i != 1) {
				throw null;
			}
			((AlertDialog) this.dialog).dismiss();
		} else {
			((AlertDialog) this.dialog).show();
		}
	}


}
