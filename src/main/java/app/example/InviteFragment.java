/*
 * Builds a wallet screen: it inflates the layout, loads a banner ad, shows the stored coin total
 * and puts two child fragments into a ViewPager whose tab labels come from a fixed title array.
 * The withdraw card first loads an interstitial behind a dialog the user cannot dismiss. The
 * withdraw fragment is added to the activity's main container only after that ad is closed or
 * fails to load. onResume reads the coin total again, so changes made while another screen was on
 * top show up. TabPagerAdapter serves pages from the list filled in onCreateView, so that list
 * must be filled before the adapter is attached.
 */
package app.example;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prirara.cash.earn.money.R;

import java.util.ArrayList;

public final class InviteFragment extends Fragment {

    TextView totalCoinText;
    TextView withdrawButton;
    SlidingTabLayout tabLayout;
    TabPagerAdapter pagerAdapter;
    /**
     * Titles are matched to pages by index, both by setViewPager and by getPageTitle, so their
     * order must follow the order in which fragments are added to mFragments.
     */
    private final String[] tabTitles = {"Coins", "History"};
    View rootView;
    /**
     * The adapter keeps this same list object, so adding to or clearing this list changes what the
     * pager serves.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = inflater.inflate(R.layout.fragment_invite_tab_new, viewGroup, false);
        ((AdView) this.rootView.findViewById(R.id.adview_banner)).loadAd(new AdRequest.Builder().build());
        View view = this.rootView;
        this.totalCoinText = view.findViewById(R.id.total_coin_wallate_tab);
        ViewPager viewPager = view.findViewById(R.id.viewPager_invite);
        // Concatenating with an empty string turns the coin total into a String, whatever numeric
        // type getTotalCoins returns.
        this.totalCoinText.setText("" + AppUtils.getTotalCoins(getActivity()));
        // The field outlives the view, so onCreateView runs again with the old entries still
        // present when the view is recreated; without this clear the pager would get duplicate
        // pages.
        this.mFragments.clear();
        mFragments.add(new PointHistoryFragment());
        mFragments.add(new OfferListFragment());
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this.mFragments, this.tabTitles);
        viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout = view.findViewById(R.id.tabLayout_invite);
        this.tabLayout.setViewPager(viewPager, this.tabTitles);
        this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public final void onTabSelect(int i) {
            }
        });
        this.withdrawButton = view.findViewById(R.id.card_with_draw);
        this.withdrawButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // One instance is created per click and captured by both ad callbacks, so
                // whichever path finishes adds this same fragment.
                final Fragment withdrawFragment = new WithdrawFragment();
                final InterstitialAd interstitialAd = new InterstitialAd(InviteFragment.this.getActivity());
                interstitialAd.setAdUnitId(InviteFragment.this.getString(R.string.daily_check_in_ad_id));
                // The dialog is not cancelable, so the screen stays blocked until onAdLoaded or
                // onAdFailedToLoad dismisses it.
                final ProgressDialog progressDialog = new ProgressDialog(InviteFragment.this.getActivity());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                AdRequest build = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                interstitialAd.loadAd(build);
                interstitialAd.setAdListener(new AdListener() {
                    public final void onAdClosed() {
                        super.onAdClosed();
                        // The transaction is posted 300 ms later through a Handler on the current
                        // thread's looper, and the isAdded check skips it if this fragment has
                        // left its activity in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                if (!InviteFragment.this.isAdded()) {
                                    return;
                                }
                                FragmentTransaction beginTransaction = InviteFragment.this.getFragmentManager().beginTransaction();
                                String name = withdrawFragment.getClass().getName();
                                // Adding rather than replacing keeps this fragment underneath, the
                                // tag is the withdraw class name, and addToBackStack(null) lets
                                // Back remove the withdraw screen and return here.
                                beginTransaction.add(R.id.main_frame_container, withdrawFragment, name);
                                beginTransaction.addToBackStack(null);
                                beginTransaction.commit();
                            }
                        }, 300);
                    }

                    public final void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        // onAdLoaded never runs on this path, so the dialog is dismissed here and
                        // the user reaches the withdraw screen without seeing an ad.
                        progressDialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            public final void run() {
                                if (!InviteFragment.this.isAdded()) {
                                    return;
                                }
                                FragmentTransaction beginTransaction = InviteFragment.this.getFragmentManager().beginTransaction();
                                String name = withdrawFragment.getClass().getName();
                                beginTransaction.add(R.id.main_frame_container, withdrawFragment, name);
                                beginTransaction.addToBackStack(null);
                                beginTransaction.commit();
                            }
                        }, 300);
                    }

                    public final void onAdLoaded() {
                        super.onAdLoaded();
                        // The dialog is dismissed before show so it does not stay over the
                        // interstitial; closing the ad then leads to onAdClosed.
                        progressDialog.dismiss();
                        interstitialAd.show();
                    }
                });
            }
        });
        return this.rootView;
    }

    public final void onResume() {
        // Any exception while reading or showing the total is ignored, so super.onResume is always
        // reached.
        try {
            this.totalCoinText.setText("" + AppUtils.getTotalCoins(getActivity()));
        } catch (Exception unused) {
        }
        super.onResume();
    }

    /**
     * Serves fragments and titles by position from the arrays handed in by InviteFragment.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        private String[] titles;

        public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments, String[] titles) {
            super(fragmentManager);
            this.fragments = fragments;
            this.titles = titles;
        }

        // Pages are never torn down, so each tab keeps its fragment
        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        }

        @Override
        public final int getCount() {
            return this.fragments.size();
        }

        @Override
        public final Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public final int getItemPosition(Object obj) {
            // POSITION_NONE reports every page as no longer at its position, so each
            // notifyDataSetChanged makes the ViewPager ask for its pages again.
            return POSITION_NONE;
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            // Reads titles by the same index as fragments, so titles must be at least as long as
            // the fragment list or this throws ArrayIndexOutOfBoundsException.
            return this.titles[i];
        }
    }
}
