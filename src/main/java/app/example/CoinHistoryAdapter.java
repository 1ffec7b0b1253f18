/*
 * Shows RewardItem rows (title, coin amount, date) in a RecyclerView, where a null entry in the
 * list stands for a loading row with a spinner. The constructor attaches a scroll listener: when
 * the user nears the end it may call loadMoreListener, and it always sets isLoading. Nothing here
 * sets isLoading back to false, so the owner must clear it after adding the next page. The list is
 * held by reference, so the caller's changes show once the adapter is notified.
 */
package app.example;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirara.cash.earn.money.R;

import java.util.ArrayList;

public final class CoinHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These scroll counters are refreshed on every onScrolled call and carry no meaning between
     * calls.
     */
    int visibleItemCount;
    int firstVisibleItem;
    ArrayList<RewardItem> items = new ArrayList<>();
    Context context;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = 0;
    public OnLoadListener loadMoreListener;
    public boolean isLoading;
    private int visibleThreshold = 1;
    int totalItemCount;

    public CoinHistoryAdapter(Context context, ArrayList<RewardItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;

        // The RecyclerView must already have a LinearLayoutManager, or this cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Fires when the items not on screen are at most the first visible position plus
                // one; for example 30 items, 8 children and first visible 21 give 30-8=22 <= 22,
                // so it fires.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // Only a full first page of 30 items asks for more
                    if (loadMoreListener != null) {
                        if (items.size() >= 30) {
                            loadMoreListener.onLoad();
                        }
                    }
                    // Set even when no load was requested (no listener, or fewer than 30 items),
                    // so further scrolling is ignored until the owner resets it.
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get the loading type, and onCreateViewHolder maps every non-item type to
        // the spinner layout.
        return items.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder class, which onCreateViewHolder chose from the view type.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
        } else {

            CoinViewHolder coinViewHolder = ((CoinViewHolder) holder);

            coinViewHolder.titleView.setText(items.get(position).title);
            coinViewHolder.amountView.setText(items.get(position).coins);
            coinViewHolder.date.setText(items.get(position).createdDate);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_coins_list_design, parent, false);

           viewHolder = new CoinViewHolder(view);
        }else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);

           viewHolder = new LoadMoreViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Inner holder that keeps the title, amount and date views of one reward row.
     */
    public final class CoinViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, amountView, date;

        public CoinViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.all_coin_list_type_tv);
            amountView = itemView.findViewById(R.id.all_coin_list_amount_tv);
            date = itemView.findViewById(R.id.all_coin_list_date_tv);
        }
    }

    /**
     * Holder for the spinner row shown in place of a null entry.
     */
    public static final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_load_more);
        }
    }

}
