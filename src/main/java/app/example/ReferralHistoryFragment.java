/*
 * Shows a paged referral history list. onCreateView connects a RecyclerView to an adapter over
 * allItems and requests page 0. Swipe-to-refresh empties the list, resets the paging state and
 * requests page 0 again. loadPage sends each request through ApiRequest with this fragment passed
 * along. The paging fields are visible outside the class so ListLoadMoreListener can advance them.
 * Without a connection, an error dialog offers to retry the same page.
 */
package app.example;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public final class ReferralHistoryFragment extends Fragment {
    public Context context;
    /**
     * While true, ListLoadMoreListener may ask for further pages; a refresh sets it back to true.
     */
    public boolean hasMore = true;
    public List<EarningEntry> pageItems = new ArrayList<>();
    public LinearLayout listContainer;
    public TextView loadingText;
    /**
     * Handed to OffersAdapter, so every change in this class and in ListLoadMoreListener is
     * followed by an adapter notify call.
     */
    public ArrayList<EarningEntry> allItems = new ArrayList<>();
    private RequestParams requestParams = new RequestParams();
    public SwipeRefreshLayout swipeRefresh;
    String userId = "123";

    public RecyclerView recyclerView;
    public TextView emptyText;
    public OffersAdapter adapter;
    /**
     * Zero-based page number sent to the server; 0 marks a first load and changes what loadPage
     * shows.
     */
    int page = 0;
    boolean isLoading = false;
    int count = 1;


    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_refaral_history_list, viewGroup, false);
        this.context = getActivity();
        this.userId = AppUtils.getUserId(getActivity());
        // The field survives view recreation, so without this clear a new view would start with
        // the old rows.
        this.allItems.clear();
        this.swipeRefresh = view.findViewById(R.id.swipe_refresh_offer);
        this.listContainer = view.findViewById(R.id.ll_offer_list);
        this.loadingText = view.findViewById(R.id.txt_offer_api_loading);
        this.emptyText = view.findViewById(R.id.txt_list_data_not_found);
        this.recyclerView = view.findViewById(R.id.rec_offer);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new OffersAdapter(this.context, this.allItems, this.recyclerView);
        this.recyclerView.setAdapter(this.adapter);
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                ReferralHistoryFragment.this.allItems.clear();
                ReferralHistoryFragment.this.adapter.notifyDataSetChanged();
                // The spinner stops at once and swiping is turned off, so another pull cannot
                // start a second page-0 load; in this class only the no-connection path of
                // loadPage turns swiping back on.
                ReferralHistoryFragment.this.swipeRefresh.setRefreshing(false);
                ReferralHistoryFragment.this.swipeRefresh.setEnabled(false);
                ReferralHistoryFragment.this.recyclerView.setNestedScrollingEnabled(false);
                ReferralHistoryFragment.this.page = 0;
                ReferralHistoryFragment.this.isLoading = false;
                ReferralHistoryFragment.this.hasMore = true;
                ReferralHistoryFragment.this.loadPage(ReferralHistoryFragment.this.page);
            }
        });
        this.page = 0;
        loadPage(this.page);
        return view;
    }

    public final void loadPage(int page) {
        if (NetworkUtils.getConnectionType(getActivity()) != NetworkUtils.TYPE_NONE) {
            this.loadingText.setText("Loading...");
            this.emptyText.setVisibility(View.GONE);
            // Page 0 hides the list behind the loading text, while later pages keep the list
            // visible so the rows already loaded stay on screen.
            if (page == 0) {
                this.loadingText.setVisibility(View.VISIBLE);
                this.listContainer.setVisibility(View.GONE);
            } else {
                this.loadingText.setVisibility(View.GONE);
                this.listContainer.setVisibility(View.VISIBLE);
            }
            RequestParams params = new RequestParams();

            params.put("user_id", "" + this.userId);
            params.put("page", "" + String.valueOf(page));
            // The reply comes back through ApiRequest tagged REFERRAL_HISTORY; this method does
            // not change allItems itself.
            new ApiRequest(ApiRequest.REFERRAL_HISTORY, this, false).sendRequest(getActivity(), EncodedData.referralHistoryEndpoint, params);
            return;
        }
        // Swiping is turned back on so a pull can also retry, besides the dialog button.
        this.swipeRefresh.setEnabled(true);
        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setConfirmText("Retry").setTitleText("No Internet Connection").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public final void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // The retry uses the same page number, so a failed page 3 is asked for again
                // instead of starting over at 0.
                ReferralHistoryFragment.this.loadPage(page);
            }
        }).setContentText("please check your internet connection.").show();
    }
}
