/*
 * Lists EarningEntry rows (name, email, earning) with a letter badge image, and uses a null entry
 * as a loading row with a spinner. The scroll listener works as in the reward history adapter:
 * near the end it calls loadMoreListener only when at least 30 items are present, then locks until
 * the owner resets isLoading to false. The items list is shared by reference with the caller.
 */
package app.example;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirara.cash.earn.money.R;

import java.util.ArrayList;

public final class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int firstVisibleItem;
    int visibleItemCount;
    ArrayList<EarningEntry> items = new ArrayList<>();
    Context context;
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = 0;
    public OnLoadListener loadMoreListener;
    public boolean isLoading;
    private int visibleThreshold = 1;
    int totalItemCount;

    public OffersAdapter(Context context, ArrayList<EarningEntry> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;

        // A LinearLayoutManager must already be set on the RecyclerView, or this cast throws.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = linearLayoutManager.getItemCount();
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

                // Fires when the unseen items are at most the first visible position plus one; for
                // example 40 items, 10 children and first visible 29 give 30 <= 30, so it fires.
                if (!isLoading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // Only a full first page of 30 items asks for more
                    if (loadMoreListener != null) {
                        if (items.size() >= 30) {
                            loadMoreListener.onLoad();
                        }
                    }
                    // Locks further triggers whether or not a load was requested, so a list
                    // shorter than 30 never asks again until the owner clears the flag.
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
        // A null entry marks the loading row, which gets the spinner holder.
        return items.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setIndeterminate(true);
        } else {

            ReferralViewHolder referralViewHolder = ((ReferralViewHolder) holder);

            referralViewHolder.nameView.setText(items.get(position).name);
            referralViewHolder.emailView.setText(items.get(position).email);
            referralViewHolder.amountView.setText(items.get(position).earning);

            // The color is fetched at bind time and is not stored with the item.
            int color = ThemeColors.INSTANCE.nextColor();

            // Requires a non-empty name, because substring(0, 1) on an empty string throws.
            String firstLetter = items.get(position).name.substring(0, 1).toUpperCase();

            TextDrawable drawable = TextDrawable.builder()
                    .create(firstLetter, color, 350);
            referralViewHolder.imageView.setImageDrawable(drawable);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == VIEW_TYPE_ITEM)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_adapter_referrals, parent, false);

           viewHolder = new ReferralViewHolder(view);
        }else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_layout, parent, false);

           viewHolder = new LoadMoreViewHolder(view);
        }

        return viewHolder;
    }

    /**
     * Inner holder for one earning row: three text views and the badge image.
     */
    public final class ReferralViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, emailView, amountView;
        ImageView imageView;

        public ReferralViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.textView_person_name);
            emailView = itemView.findViewById(R.id.textView_person_number);
            amountView = itemView.findViewById(R.id.amount_tv);
            imageView = itemView.findViewById(R.id.imageView_person);
        }
    }

    /**
     * Holds only the spinner shown for a null entry.
     */
    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressbar_load_more);
        }
    }

}
