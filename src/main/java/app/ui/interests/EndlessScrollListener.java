/*
 * Loads interests page by page as a list scrolls: when the last visible row is the last item, the
 * end position is stored on the host fragment and the host loads from it.
 */
package app.ui.interests;

import android.widget.AbsListView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Manage endless scroll of interests.
 */
public final class EndlessScrollListener implements AbsListView.OnScrollListener {
    
    public final InterestsFragment host;
    
    public EndlessScrollListener(InterestsFragment host) {
        this.host = host;
   }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view == null) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            throw null;
        }
        // last item reached: load once for each new item count
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            // The stored offset makes repeat callbacks at the same end load once: at 20 of 20 it
            // loads, and the next load waits for a new total such as 40 of 40.
            if (host.pageOffset != firstVisibleItem + visibleItemCount) {
                host.pageOffset = firstVisibleItem + visibleItemCount;
                host.loadInterests(host.pageOffset);
            }
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
}
