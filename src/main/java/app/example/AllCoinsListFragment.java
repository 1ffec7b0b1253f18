/*
 * Shows a paged list of coin entries, each with a title, a coin amount and a date. onCreateView
 * asks loadCoins for the current page. parseCoinsJson turns a response body's data array into
 * CoinEntry rows: it builds CoinsAdapter for a first page and appends rows for later pages. The
 * adapter's getView asks for the next page when the last row is bound, unless loadingMore is set
 * or page is -1. Pull to refresh resets page to 0 and clears the rows, so the next response
 * rebuilds the adapter.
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

public final class AllCoinsListFragment extends Fragment {
    LinearLayout backButton;
    ListView listView;
    RelativeLayout loadingView;
    ArrayList<CoinEntry> coinItems;
    /**
     * Index of the page last asked for: 0 for the first page, raised by one in getView for each
     * further page, and set to -1 once a later page comes back empty. That value stops further
     * requests until a refresh sets it back to 0.
     */
    int page;
    /**
     * Set while a next-page request is out, so binding the last row again asks for nothing more.
     */
    boolean loadingMore;
    TextView noMoreDataText;
    int savedPosition;
    SharedPreferences prefs;
    String userId;
    SwipeRefreshLayout swipeRefresh;
    CoinsAdapter coinsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.all_coins_list_fragment2, null);
        listView = rootView.findViewById(R.id.all_coin_list_fragment_list);
        loadingView = rootView.findViewById(R.id.loding_view);
        backButton = rootView.findViewById(R.id.top_paying_ofer_back_btn2);
        swipeRefresh = rootView.findViewById(R.id.swip_coin_list_id);
        noMoreDataText = rootView.findViewById(R.id.no_more_data_tv);

        listView.setNestedScrollingEnabled(false);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.color_light_gray);
        prefs = getActivity().getSharedPreferences("UserDetailes", Context.MODE_PRIVATE);
        userId = prefs.getString("UserId", "");
        coinItems = new ArrayList<>();

        ConnectivityManager cm = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        cm.getActiveNetworkInfo();

        loadingView.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams();
        params.put("user_id", "" + userId);
        params.put("page", "" + page);
        loadCoins(params);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over from page 0 with no rows, so parseCoinsJson treats the next
                // response as a first page and builds a new adapter.
                page = 0;
                listView.setVisibility(View.GONE);
                noMoreDataText.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                coinItems.clear();

                RequestParams params = new RequestParams();
                params.put("user_id", "" + userId);
                params.put("page", "" + page);
                loadCoins(params);
            }
        });

        return rootView;
    }


    public void loadCoins(RequestParams params) {
        new ApiRequest(ApiRequest.ALL_COINS_LIST, this, false).sendRequest(getActivity(), EncodedData.coinHistoryEndpoint, params);
    }

    public void parseCoinsJson(String response) {
        loadingMore = false;
        // The list is shown and the loading view hidden before parsing, so they change even if the
        // body is malformed. Any step after a throw, including stopping the refresh spinner, is
        // skipped.
        try {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // A page-0 response replaces everything: dropping the adapter makes the branch below
            // build a new one from fresh rows.
            if (page == 0) {
                coinsAdapter = null;
                coinItems.clear();
            }
            JSONObject res = new JSONObject(response);
            JSONArray arrJsonArray = res.getJSONArray("data");
            ArrayList<CoinEntry> items = new ArrayList<>();
            // Each element needs title, coins and created_date. getString throws on a missing key,
            // which abandons the whole page.
            for (int i = 0; i < arrJsonArray.length(); i++) {
                JSONObject entry = arrJsonArray.getJSONObject(i);
                CoinEntry item = new CoinEntry();
                item.title = entry.getString("title");
                item.coins = entry.getString("coins");
                item.createdDate = entry.getString("created_date");
                items.add(item);
            }
            // Example: page 0 returns 10 rows, so a new adapter shows 10, and binding row 9 asks
            // for page 1. Page 1 returns 5 rows, which are appended for 15, and binding row 14
            // asks for page 2. An empty page 2 then sets page to -1.
            if (coinsAdapter == null) {
                coinItems.addAll(items);
                coinsAdapter = new CoinsAdapter(getActivity(), coinItems);
                listView.setAdapter(coinsAdapter);
            } else if (items.size() > 0) {
                // The adapter's items and coinItems are the same list object, so this also grows
                // coinItems, and the size check below sees the new rows.
                coinsAdapter.items.addAll(items);
                coinsAdapter.notifyDataSetChanged();
            } else {
                // Reached only for an empty page after the first, because a first page always
                // takes the branch that builds the adapter.
                page = -1;
            }
            /**
             * handel no more data textView visibility
             */
            if (coinItems.size() > 0) {
                noMoreDataText.setVisibility(View.GONE);
            } else {
                noMoreDataText.setVisibility(View.VISIBLE);
            }
            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class CoinsAdapter extends ArrayAdapter<CoinEntry> {
        LayoutInflater inflater;
        ArrayList<CoinEntry> items;

        public CoinsAdapter(Context context, ArrayList<CoinEntry> items) {
            super(context, 0, 0, items);
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            final ViewHolder holder;
            loadingView.setVisibility(View.GONE);
            // reaching the last row requests the next page
            if (i == (items.size() - 1) && page != -1 && !loadingMore) {
                // page is advanced before the response arrives; until then the last row asks for
                // no further page.
                loadingMore = true;
                page++;
                RequestParams params = new RequestParams();
                params.put("user_id", "" + userId);
                params.put("page", "" + page);
                loadCoins(params);

            }
            // A recycled row view keeps its ViewHolder in its tag, so the findViewById lookups run
            // only when a row view is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.all_coins_list_design, null);
                holder.typeText = view.findViewById(R.id.all_coin_list_type_tv);
                holder.amountText = view.findViewById(R.id.all_coin_list_amount_tv);
                holder.date =view.findViewById(R.id.all_coin_list_date_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                final CoinEntry item = getItem(i);
                holder.typeText.setText(item.title);
                holder.amountText.setText(item.coins);
                holder.date.setText(item.createdDate);

            } catch (Exception e) {

            }
            return view;
        }
    }

    /**
     * One list row, holding the three strings exactly as the response gave them.
     */
    final class CoinEntry {
        String title;
        String coins;
        String createdDate;
    }

    final class ViewHolder {
        TextView typeText;
        TextView amountText;
        TextView date;
    }


}
