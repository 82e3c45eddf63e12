/*
 * Clears the people filters from a dialog button. It drops the filter map, replaces the card list
 * with a new empty one, starts an unfiltered load, confirms with a toast and closes the dialog.
 * Because the list is replaced, the next load shows only fresh results.
 */
package app.members;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public final class ResetFilterListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final PeopleFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.filters = null;
        this.fragment.people = new ArrayList<>();
        PeopleFragment.loadPeople(this.fragment, null, 0);
        Toast.makeText(this.fragment.getContext(), "Filter was reseted!", Toast.LENGTH_SHORT).show();
        this.dialog.dismiss();
    }

    public ResetFilterListener(PeopleFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}
