/*
 * Pull to refresh for OfferListFragment: clears the rows, stops and disables the gesture, resets
 * page, pageLoaded and hasMore, then loads page 0 again.
 */
package app.example;

import android.support.v4.widget.SwipeRefreshLayout;

final class OfferRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final OfferListFragment fragment;

    OfferRefreshListener(OfferListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {

        fragment.allItems.clear();
        // The adapter holds allItems itself, so it must be told after the clear.
        fragment.adapter.notifyDataSetChanged();
        fragment.swipeRefresh.setRefreshing(false);
        fragment.swipeRefresh.setEnabled(false);
        fragment.recyclerView.setNestedScrollingEnabled(false);

        fragment.page = 0;
        fragment.pageLoaded = false;
        fragment.hasMore = true;

        fragment.loadPage(fragment.page);
    }
}
