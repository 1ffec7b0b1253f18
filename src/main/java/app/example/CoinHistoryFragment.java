/*
 * Shows a user's coin withdrawal history as an endlessly paged list, fetched page by page for the
 * user id stored in shared preferences. onCreateView requests the current page, and handleResponse
 * turns each JSON reply into HistoryItem rows. The fragment and its adapter share one items list.
 * The adapter asks for the next page whenever the last row is bound, until an empty page sets page
 * to -1. A swipe refresh sets page back to 0 and clears the rows, and handleResponse treats page 0
 * as a fresh start that rebuilds the adapter.
 */
package app.example;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CoinHistoryFragment extends Fragment {
    HistoryAdapter adapter;
    LinearLayout backButton;
    TextView emptyText;
    ArrayList<HistoryItem> items;
    ListView listView;
    RelativeLayout loadingView;
    // -1 once the server has no more pages
    int page;
    // Set while a next-page request is out, so binding the last row again asks for nothing more
    boolean loadingMore;
    int pageSize;
    SharedPreferences preferences;
    SwipeRefreshLayout swipeRefresh;
    String userId;

    /**
     * Built with the fragment's own items list, so adding through either reference changes the
     * same rows.
     */
    final class HistoryAdapter extends ArrayAdapter<HistoryItem> {
        LayoutInflater inflater;
        ArrayList<HistoryItem> items;

        public HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
            // Resource ids of 0 are passed because getView inflates its own row layout and never
            // uses the superclass one.
            super(context, 0, 0, items);
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        public final int getCount() {
            return this.items.size();
        }

        public final View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = new ViewHolder();
            // The loading view is hidden as soon as any row is drawn.
            loadingView.setVisibility(View.GONE);
            // Showing the last row requests the next page
            if (i == items.size() - 1 && page != -1 && !loadingMore) {
                loadingMore = true;
                // With 20 rows from page 0, binding row 19 requests page 1. A later empty reply
                // sets page to -1, and this branch never runs again until a refresh.
                page++;
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_id", "" + userId);
                requestParams.put("page", "" + String.valueOf(page));
                loadHistory(requestParams);
            }
            if (view == null) {
                // A recycled view keeps its ViewHolder in its tag, so lookups by id happen only
                // for newly inflated rows.
                view = this.inflater.inflate(R.layout.withdraw_history_adapter_layout, null);
                viewHolder.typeText = view.findViewById(R.id.all_coin_list_type_tv);
                viewHolder.amountText = view.findViewById(R.id.all_coin_list_amount_tv);
                viewHolder.date = view.findViewById(R.id.all_coin_list_date_tv);
                viewHolder.emailText = view.findViewById(R.id.txt_email);
                viewHolder.statusText = view.findViewById(R.id.txt_status);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {
                HistoryItem item = getItem(i);
                viewHolder.typeText.setText(item.method);
                viewHolder.amountText.setText(item.coins);
                viewHolder.date.setText(item.updatedDate);
                viewHolder.emailText.setText(item.email);
                viewHolder.statusText.setText(item.status);
            } catch (Exception e) {
            }
            return view;
        }
    }

    final class ViewHolder {
        TextView amountText;
        TextView date;
        TextView emailText;
        TextView statusText;
        TextView typeText;
    }

    /**
     * Each field holds the JSON string unchanged, and it is shown as-is in its row.
     */
    final class HistoryItem {
        String coins;
        String email;
        String method;
        String status;
        String updatedDate;
    }

    /**
     * The spinner is shown and the empty text hidden until handleResponse sets them again.
     */
    public final void loadHistory(RequestParams requestParams) {
        loadingView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        new ApiRequest(ApiRequest.COIN_HISTORY, this, false).sendRequest(getActivity(), EncodedData.withdrawHistoryEndpoint, requestParams);
    }

    public final void handleResponse(String response) {
        // Cleared before parsing so that, even if the reply fails to parse, the next bind of the
        // last row can ask again.
        loadingMore = false;
        try {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // Page 0 means a first load or a refresh, so the old adapter and rows are dropped and
            // a new adapter is built below.
            if (page == 0) {
                adapter = null;
                items.clear();
            }
            // Each entry needs all five string keys. A missing one throws, the catch below drops
            // the whole page, and the refresh indicator is not stopped.
            JSONArray data = new JSONObject(response).getJSONArray("data");
            ArrayList<HistoryItem> pageItems = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                HistoryItem historyItem = new HistoryItem();
                historyItem.method = entry.getString("method");
                historyItem.coins = entry.getString("coins");
                historyItem.updatedDate = entry.getString("updated_date");
                historyItem.status = entry.getString("status");
                historyItem.email = entry.getString("email");
                pageItems.add(historyItem);
            }
            // The adapter is null only before the first reply or after a page 0 reset. An empty
            // page 0 still gets an adapter, which leaves the list empty and shows emptyText.
            if (adapter == null) {
                listView.setVisibility(View.VISIBLE);
                items.addAll(pageItems);
                adapter = new HistoryAdapter(getActivity(), items);
                listView.setAdapter(adapter);
            } else if (pageItems.size() > 0) {
                // adapter.items is the same list as items, so the empty-text check below also sees
                // these rows.
                adapter.items.addAll(pageItems);
                adapter.notifyDataSetChanged();
            } else {
                // An empty reply for a later page means there is no more data, which stops the
                // last-row request in getView.
                page = -1;
            }
            loadingView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
            if (items.size() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.all_coins_list_fragment2, null);
        // A new list is made for each created view, and handleResponse and the adapter both add to
        // it.
        items = new ArrayList<>();
        listView = rootView.findViewById(R.id.all_coin_list_fragment_list);
        loadingView = rootView.findViewById(R.id.loding_view);
        backButton = rootView.findViewById(R.id.top_paying_ofer_back_btn2);
        swipeRefresh = rootView.findViewById(R.id.swip_coin_list_id);
        emptyText = rootView.findViewById(R.id.no_more_data_tv);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary, R.color.color_light_gray);
        // userId is empty if none is stored, and the request is still sent with it.
        preferences = getActivity().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        userId = preferences.getString("UserId", "");
        ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        loadingView.setVisibility(View.VISIBLE);
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", "" + userId);
        // page is 0 on first creation, so the first request is for page 0 and handleResponse
        // builds the adapter.
        requestParams.put("page", "" + String.valueOf(page));
        loadHistory(requestParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Refresh clears the rows here and sets page to 0, so handleResponse rebuilds the adapter
        // rather than appending.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public final void onRefresh() {
                page = 0;
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                items.clear();
                RequestParams requestParams = new RequestParams();
                requestParams.put("user_id", "" + userId);
                requestParams.put("page", "" + String.valueOf(page));
                loadHistory(requestParams);
            }
        });
        return rootView;
    }
}
