/*
 * RecyclerView adapter for withdrawal history that also drives paging. The constructor adds a
 * scroll listener to the given RecyclerView, whose layout manager must already be a
 * LinearLayoutManager; when the last rows come into view it calls loadMoreListener.onLoad and sets
 * isLoading, which the caller has to clear once the next page is added. A null entry in items
 * marks a loading row: getItemViewType maps it to the progress-bar holder and every other entry to
 * a WithdrawViewHolder filled from that WithdrawItem's fields.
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

public final class WithdrawHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private final int viewTypeItem = 1;
    private final int viewTypeLoading = 0;
    int firstVisibleItem;
    public boolean isLoading;
    public OnLoadListener loadMoreListener;
    /**
     * The constructor keeps the caller's own list object, so the caller's later changes to it show
     * up after a notify call.
     */
    ArrayList<WithdrawItem> items = new ArrayList<>();
    public WithdrawHistoryAdapter(Context context, ArrayList<WithdrawItem> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Example: 30 items, 8 on screen, first visible 21: 30 - 8 = 22 <= 21 + 1, so
                // loading triggers; with first visible 20 it is 22 <= 21 and nothing happens.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Near the end of the list: ask for the next page, but only once a full page was loaded
                if (!isLoading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                    // With fewer than 30 entries no request is made; a null loading placeholder
                    // also counts toward this size.
                    if (loadMoreListener != null && items.size() >= 30) {
                        loadMoreListener.onLoad();
                    }
                    // isLoading is set even when onLoad was not called. It has to be reset to false
                    // from outside before another request can fire.
                    isLoading = true;
                }
            }
        });
    }
    Context context;
    int totalItemCount;
    int visibleItemCount;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A null entry yields the loading type, e.g. 30 records plus a trailing null show 30 rows
        // and one spinner row.
        return this.items.get(position) != null ? viewTypeItem : viewTypeLoading;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows carry no data; only their progress bar is set to indeterminate.
        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            WithdrawViewHolder withdrawViewHolder = (WithdrawViewHolder) holder;
            // Each string from the WithdrawItem is set as-is on its TextView, with no formatting
            // of coins or dates.
            withdrawViewHolder.typeText.setText(this.items.get(position).method);
            withdrawViewHolder.amountText.setText(this.items.get(position).coins);
            withdrawViewHolder.date.setText(this.items.get(position).updatedDate);
            withdrawViewHolder.emailText.setText(this.items.get(position).email);
            withdrawViewHolder.statusText.setText(this.items.get(position).status);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Any type other than the item type, i.e. the loading type 0, inflates the load-more
        // layout.
        if (viewType == viewTypeItem) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_history_adapter_layout, parent, false);
            holder = new WithdrawViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);
            holder = new LoadMoreViewHolder(view);
        }
        return holder;
    }

    /**
     * Rows that may remain below the visible window when loading starts: total - first - visible
     * <= 1 means at most one unseen row is left.
     */
    private int visibleThreshold = 1;
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadMoreViewHolder(View view) {
            super(view);
            this.progressBar = view.findViewById(R.id.progressbar_load_more);
        }
    }

    public final class WithdrawViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView date;
        TextView typeText;
        TextView emailText;
        TextView statusText;
        public WithdrawViewHolder(View view) {
            super(view);
            this.typeText = view.findViewById(R.id.all_coin_list_type_tv);
            this.amountText = view.findViewById(R.id.all_coin_list_amount_tv);
            this.date = view.findViewById(R.id.all_coin_list_date_tv);
            this.emailText = view.findViewById(R.id.txt_email);
            this.statusText = view.findViewById(R.id.txt_status);
        }
    }
}
