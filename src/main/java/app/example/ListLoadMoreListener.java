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
        if (this.fragment.hasMore && this.fragment.offers.size() != 0) {
            this.fragment.offers.add(null);
            this.fragment.offersAdapter.notifyItemInserted(this.fragment.offers.size() - 1);
            new Handler().postDelayed(new Runnable() {
                public final void run() {
                    try {
                        ListLoadMoreListener.this.fragment.offers.remove(ListLoadMoreListener.this.fragment.offers.size() - 1);
                        ListLoadMoreListener.this.fragment.offersAdapter.notifyItemRemoved(ListLoadMoreListener.this.fragment.offers.size());
                        ListLoadMoreListener.this.fragment.page = ListLoadMoreListener.this.fragment.page + 1;
                        ListLoadMoreListener.this.fragment.loadPage(ListLoadMoreListener.this.fragment.page);
                        ListLoadMoreListener.this.fragment.isLoading = true;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                        Toast.makeText(ListLoadMoreListener.this.fragment.context, "ArrayIndexOutOfBoundsException" + e.toString(), 1).show();
                    }
                }
            }, 3000);
        }
    }
}
