/*
 * Pages the matches list: when the last item scrolls into view, it asks the fragment to load more
 * starting at the current item count. Scroll state changes are ignored.
 */
package app.matches;

import android.widget.AbsListView;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollListener implements
        AbsListView.OnScrollListener {
    public final MatchesFragment list;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(
            AbsListView view,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount
    ) {
        if (view == null) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            throw null;
        }

        // With first 10 + visible 10 == total 20, matches load once at offset 20, and
        // currentOffset blocks repeat loads until the total grows.
        if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
            if (list.currentOffset != totalItemCount) {
                list.currentOffset = totalItemCount;
                list.loadMatches(totalItemCount);
            }
        }
    }

    public ScrollListener(MatchesFragment list) {
        this.list = list;
    }
}
