/*
 * Loads the next page of visitors once the grid is scrolled to its last item, asking the host
 * fragment once per new item count; that count is also the page offset.
 */
package app.ui.visitors;

import android.widget.AbsListView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Manage endless scroll of visitors.
 */
public final class EndlessScrollListener implements AbsListView.OnScrollListener {
    
    public final VisitorsFragment host;
    
    public EndlessScrollListener(VisitorsFragment host) {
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
            // Example: 20 rows all visible sets the offset to 20 and loads once, and a repeat call
            // with the same total is skipped until more rows arrive.
            if (host.pageOffset != firstVisibleItem + visibleItemCount) {
                host.pageOffset = firstVisibleItem + visibleItemCount;
                host.loadVisitors(host.pageOffset);
            }
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
}
