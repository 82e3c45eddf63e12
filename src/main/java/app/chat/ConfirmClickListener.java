/*
 * Applies the age filter when a dialog button is clicked by reloading profiles, flagging the
 * filters map as changed, showing a short toast and closing the dialog.
 */
package app.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

public final class ConfirmClickListener implements View.OnClickListener {
    public final AgeFilterFragment filter;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View it) {
        // reload using the default argument
        filter.fetchProfiles(null);
        // The changed flag is only set after fetchProfiles returns.
        filter.filters.put("changed", true);
        Toast.makeText(filter.getContext(), "Age Filter changed.", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }

    public ConfirmClickListener(AgeFilterFragment filter, AlertDialog dialog) {
        this.filter = filter;
        this.dialog = dialog;
    }
}
