/*
 * Pages the ReferralHistoryFragment list. When more rows are wanted, it appends a null loading
 * row, waits three seconds, removes that row and asks the fragment for the next page. It reads and
 * writes the fragment's list, adapter, page and flags directly, so those fields are state shared
 * between the two classes.
 */
package app.example;

import android.os.Handler;
import android.widget.Toast;

public final class ListLoadMoreListener implements OnLoadListener {
    final ReferralHistoryFragment fragment;

    public ListLoadMoreListener(ReferralHistoryFragment referralHistoryFragment) {
        this.fragment = referralHistoryFragment;
    }

    @Override
    public final void onLoad() {
        // Nothing happens when hasMore is false or the list is still empty, so the first page is
        // only ever requested by the fragment itself.
        if (this.fragment.hasMore && this.fragment.allItems.size() != 0) {
            // With 10 items the null row lands at index 10, and notifyItemInserted(10) shows it.
            this.fragment.allItems.add(null);
            this.fragment.adapter.notifyItemInserted(this.fragment.allItems.size() - 1);
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    try {
                        // Removing the last index takes the null row out again; notifyItemRemoved
                        // gets the new size, 10 in the example, which is the row's old index.
                        ListLoadMoreListener.this.fragment.allItems.remove(ListLoadMoreListener.this.fragment.allItems.size() - 1);
                        ListLoadMoreListener.this.fragment.adapter.notifyItemRemoved(ListLoadMoreListener.this.fragment.allItems.size());
                        ListLoadMoreListener.this.fragment.page = ListLoadMoreListener.this.fragment.page + 1;
                        ListLoadMoreListener.this.fragment.loadPage(ListLoadMoreListener.this.fragment.page);
                        ListLoadMoreListener.this.fragment.isLoading = true;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Toast.makeText(ListLoadMoreListener.this.fragment.context, "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }, 3000);
        }
    }
}
