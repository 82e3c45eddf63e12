/*
 * Copies a suggestion picked from an autocomplete list into a separate label. Picking "Everywhere"
 * also clears the input box, while the label still shows "Everywhere".
 */
package app.members;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public final class AutoCompleteClickListener implements AdapterView.OnItemClickListener {
    public final AutoCompleteTextView autoCompleteView;
    public final TextView valueView;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item's toString() is used, so the adapter may hold any item type.
        String value = parent.getItemAtPosition(position).toString();
        if ("Everywhere".equals(value)) {
            this.autoCompleteView.setText(null);
        }
        this.valueView.setText(value);
    }

    public AutoCompleteClickListener(AutoCompleteTextView autoCompleteView, TextView valueView) {
        this.autoCompleteView = autoCompleteView;
        this.valueView = valueView;
    }
}
