/*
 * Handles the apply button of a location filter dialog. It settles the location name, stores it in
 * the shared filter map, reloads the people list with that map and then closes the dialog.
 */
package app.members;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class ApplyLocationListener implements View.OnClickListener {
    public final HashMap filterParams;
    public final AutoCompleteTextView autoCompleteView;
    public final AlertDialog dialog;
    public final TextView locationNameView;
    public final PeopleFragment fragment;

    @Override
    public final void onClick(View view) {
        CharSequence text = this.autoCompleteView.getText();
        // Non-empty typed text replaces the label. An empty or null input box leaves whatever the
        // label already shows.
        if (text != null && text.length() != 0) {
            this.locationNameView.setText(text.toString());
        }
        // The map is changed in place and then passed to loadPeople, so any entries put there
        // earlier stay next to location_name.
        Map params = filterParams;
        CharSequence locationName = this.locationNameView.getText();
        // The value comes from locationNameView: the typed text, or the picked suggestion when the
        // input box is empty.
        params.put("location_name", locationName);
        // The third argument is 0, the same value the reset and empty-result retry paths pass.
        PeopleFragment.loadPeople(this.fragment, filterParams, 0);
        this.dialog.dismiss();
    }

    public ApplyLocationListener(PeopleFragment fragment, AutoCompleteTextView autoCompleteView, TextView locationNameView, HashMap filterParams, AlertDialog dialog) {
        this.fragment = fragment;
        this.autoCompleteView = autoCompleteView;
        this.locationNameView = locationNameView;
        this.filterParams = filterParams;
        this.dialog = dialog;
    }
}
