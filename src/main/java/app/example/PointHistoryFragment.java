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

/**
 * Paged coin history, the same flow as OfferListFragment but with request code 7 and RewardItem
 * rows. Pages are numbered from 0. HistoryRefreshListener and HistoryLoadMoreListener write page,
 * pageLoaded, hasMore and allItems directly.
 */
public final class PointHistoryFragment extends Fragment {

    RequestParams requestParams = new RequestParams();
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public CoinHistoryAdapter adapter;
    public LinearLayout listLayout;
    public TextView loadingText, notFoundText;

    public boolean hasMore = true;
    int page = 0;
    boolean pageLoaded = false;
    public Context context;
    public List<RewardItem> pageItems = new ArrayList<RewardItem>();

    public ArrayList<RewardItem> allItems = new ArrayList<RewardItem>();

    int count = 1;
    String userId = "123";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_point_history_list,
                container, false);
        context = getActivity();
        userId = AppUtils.getUserId(getActivity());
        // Fields outlive a recreated view, so the list is emptied before the new adapter is built
        // on it.
        allItems.clear();
        swipeRefresh = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_refresh_offer);
        listLayout = rootView.findViewById(R.id.ll_offer_list);
        loadingText = (TextView) rootView
                .findViewById(R.id.txt_offer_api_loading);
        notFoundText = (TextView) rootView
                .findViewById(R.id.txt_list_data_not_found);

        recyclerView = rootView.findViewById(R.id.rec_offer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds this same allItems instance. The listeners add and remove rows
        // through the field, so it must not be reassigned.
        adapter = new CoinHistoryAdapter(context, allItems, recyclerView);
        recyclerView.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(new HistoryRefreshListener(this));

        page = 0;

        loadPage(page);

        return rootView;
    }

    public void loadPage(int page) {
        // TYPE_NONE is treated as offline: no request is made, the pull gesture is
        // enabled again and the alert is shown.
        if (NetworkUtils.getConnectionType(getActivity()) != NetworkUtils.TYPE_NONE) {
            loadingText.setText("Loading...");
            // The list is hidden and the loading text shown. Nothing here shows the list again;
            // that is left to handling of request code 7.
            listLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.GONE);
            RequestParams params = new RequestParams();
            params.put("user_id", "" + userId);
            params.put("page", "" + page);
            new ApiRequest(ApiRequest.POINT_HISTORY, this,false).sendRequest(getActivity(),EncodedData.coinHistoryEndpoint,params);

        } else {
            swipeRefresh.setEnabled(true);
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setConfirmText("Retry")
                    .setTitleText("No Internet Connection")
                    .setConfirmClickListener(
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Retry closes the alert and loads the same page again.
                                    sDialog.dismiss();
                                    loadPage(page);
                                }
                            })
                    .setContentText("please check your internet connection.")
                    .show();

        }
    }

}
