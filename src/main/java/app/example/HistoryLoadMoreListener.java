/*
 * Load-more step for PointHistoryFragment. When the fragment still has more pages and already
 * holds rows, onLoad appends a null placeholder row at the end. After 3000 ms it removes that row,
 * advances page, calls loadPage and sets pageLoaded. It writes the fragment's fields directly, and
 * the delayed step runs through a Handler on the looper of the thread that called onLoad.
 */
package app.example;

import android.os.Handler;
import android.widget.Toast;

public final class HistoryLoadMoreListener implements OnLoadListener {
    final PointHistoryFragment fragment;
    public HistoryLoadMoreListener(PointHistoryFragment fragment){

        this.fragment = fragment;
    }


    @Override
    public void onLoad() {
        if (this.fragment.hasMore) {
            // With no rows yet, nothing is appended and no page is asked for.
            if (this.fragment.allItems.size() == 0) {
                return;
            }
            this.fragment.allItems.add(null);
            this.fragment.adapter.notifyItemInserted(this.fragment.allItems.size() - 1);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Example: with 20 rows the placeholder sits at index 20. It is removed
                        // there, and notifyItemRemoved(20) reports it because the size is back to
                        // 20.
                        HistoryLoadMoreListener.this.fragment.allItems.remove(HistoryLoadMoreListener.this.fragment.allItems.size() - 1);
                        HistoryLoadMoreListener.this.fragment.adapter.notifyItemRemoved(HistoryLoadMoreListener.this.fragment.allItems.size());

                        HistoryLoadMoreListener.this.fragment.page = HistoryLoadMoreListener.this.fragment.page + 1;
                        HistoryLoadMoreListener.this.fragment.loadPage(HistoryLoadMoreListener.this.fragment.page);
                        HistoryLoadMoreListener.this.fragment.pageLoaded = true;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Toast.makeText(HistoryLoadMoreListener.this.fragment.context, "ArrayIndexOutOfBoundsException" + e.toString(), Toast.LENGTH_LONG).show();
                    }

                }
            }, 3000);
        }
    }

}
