package app.ui.visitors;

import android.view.View;

/**
 * Shared stateless instance; the mark-all button gets VisitedClickListener right after it.
 */
public final class MarkAllClickListener implements View.OnClickListener {
    public static final MarkAllClickListener instance = new MarkAllClickListener();

    @Override
    public final void onClick(View view) {
    }
}
