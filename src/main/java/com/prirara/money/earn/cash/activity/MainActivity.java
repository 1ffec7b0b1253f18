/*
 * Runs the app's main screen: it sets up an ad SDK, reads the saved user id, and builds a drawer
 * list plus a four-page pager kept in step with a custom tab bar. Each launch bumps two open
 * counters that decide when rating prompts appear, and it starts update checks. Two self-reposting
 * Handler loops keep calling loadUserData for as long as the activity lives. Drawer rows are
 * handled by position in DrawerAdapter; some open a fragment over the pager only after an
 * interstitial ad has closed or failed to load. Logging out clears the stored user details and
 * returns to LoginActivity.
 */
package com.prirara.money.earn.cash.activity;

import app.example.AdCache;
import app.example.ApiRequest;
import app.example.EncodedData;
import app.example.AppPrefs;
import app.example.AppUtils;
import app.example.ChangePasswordFragment;
import app.example.HelpFragment;
import app.example.IconTabEntry;
import app.example.InviteFragment;
import app.example.ReferralHistoryFragment;
import app.example.NetworkUtils;
import app.example.WatchVideoFragment;
import app.example.OfferwallFragment;
import app.example.PositionedItem;
import app.example.ProfileFragment;
import app.example.TextDrawable;
import app.example.ThemeColors;
import app.example.UpdateChecker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.RequestParams;
import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.Utiles.FlatButton;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.NativeXAdPlacement;
import com.peoaoavwnx.pjihcsmdjb290673.AdConfig;
import com.peoaoavwnx.pjihcsmdjb290673.AdListener;
import com.playerize.superrewards.SuperRewards;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * The activity is also the ad SDK's listener; adManager is built in onCreate with this activity
 * passed as both context and listener, so the callbacks below run against its own progressDialog.
 */
public class MainActivity extends AppCompatActivity implements AdListener {

    NavigationView navView;
    /**
     * Static, so it holds the view of whichever MainActivity last ran onCreate; the drawer's slide
     * callback moves this view sideways.
     */
    public static View rootView;
    /**
     * Only read once, as the second argument to the DrawerAdapter constructor in onCreate.
     */
    public static int selectedIndex = 0;
    public static int pendingIndex = 0;
    /**
     * Not set in onCreate; it is assigned when the drawer header row's HeaderHolder is created, so
     * it stays null until the drawer list has laid out its first row.
     */
    public TextView navCoinText;
    ProgressDialog progressDialog;
    String userId;
    public TextView toolbarCoinText;
    public SharedPreferences prefs;
    ImageView drawerButton;
    int width;
    int height;
    /**
     * Kept up to date by the drawer toggle's open and close callbacks, and read by drawerButton to
     * decide whether a tap opens or closes the drawer.
     */
    boolean drawerOpen = false;
    public DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    RecyclerView mRecyclerView;
    /**
     * Row order is click order: DrawerAdapter.onBindViewHolder branches on list position, so
     * inserting or reordering items changes what each row does.
     */
    ArrayList<PositionedItem> drawerItems = new ArrayList<>();
    public DrawerAdapter drawerAdapter;
    SharedPreferences userPrefs;
    boolean rated = false;
    ImageView drawerUserImage;
    TextView drawerUserName;
    RelativeLayout toolbarCoinContainer;
    /**
     * Must stay in the same order as mFragments, because a tab index is passed straight to the
     * pager as a page index.
     */
    ArrayList<CustomTabEntity> tabItems = new ArrayList<CustomTabEntity>();
    private CommonTabLayout tabBar;
    /**
     * These four instances are created once in onCreate and returned as-is by
     * PagerAdapter.getItem; page i is mFragments.get(i).
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Four titles for four fragments; PagerAdapter.getPageTitle indexes this array directly, so
     * its length must match mFragments.
     */
    private String[] tabTitles = {"Home", "Offer", "Invite", "Wallet"};
    public ViewPager pager;
    private View decorView;

    TabLayout tabLayout;

    //---Ad

    AdCache adManager;
    @Override
    public final void tZ() {

    }

    @Override
    public final void ua() {

    }
    /**
     * On an ad error, it hides the progress dialog if showing and asks adManager for a smartwall
     * ad again; any exception from that request is only printed.
     */
    @Override
    public final void a(AdListener.ErrorType type, String error) {


        // progressDialog is created in onCreate after adManager, so a callback that arrives before
        // that line runs would find it still null.
        if(progressDialog.isShowing())
            progressDialog.dismiss();

        try {
            adManager.requestAd(AdConfig.AdType.smartwall, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onAdLoaded() {

    }

    /**
     * Only hides the progress dialog; nothing else happens when an ad is closed.
     */
    @Override
    public final void onAdClosed() {

        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Requests an ad of the type given by the SDK, then hides the progress dialog; any exception
     * from either step is caught and printed.
     */
    @Override
    public final void a(AdConfig.AdType type) {
        try {
            adManager.requestAd(type, this);

            if (progressDialog.isShowing()&&progressDialog!=null)
                progressDialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAdClicked() {

    }

    /**
     * Sets up ads, views, the drawer, the pager and tabs, handles launch extras, then starts the
     * rating, update and refresh logic, all on the main thread in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ad START

        AdConfig.setAppId(0);
        AdConfig.dR("YOUR_API_KEY");

        AdConfig.au(true);
        AdConfig.at(false);
        AdConfig.cK(0);
        // The SDK is initialised with the application context before the AdCache instance is
        // built, and both happen before setContentView.
        AdCache.init(getApplicationContext(), true);
        adManager = new AdCache(MainActivity.this, MainActivity.this);

        //Ad End

        setContentView(R.layout.activity_main);

        // progressDialog must exist before loadAd, because the ad callbacks above call isShowing
        // on it.
        progressDialog = new ProgressDialog(this);
        adManager.loadAd(AdConfig.AdType.smartwall, this);

        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        toolbarCoinContainer = findViewById(R.id.toolbar_totel_coin_show_list);
        prefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);
        // The default is an empty string, so a user who never logged in gives userId "" and
        // loadUserData sends user_id="".
        userId = prefs.getString("UserId", "");

        LayoutInflater inflater =LayoutInflater.from(this);

        View navHeader = inflater.inflate(R.layout.nav_header_main, null);

        toolbarCoinText = findViewById(R.id.toolbar_totel_coin_show_text_view);
        drawerUserImage = navHeader.findViewById(R.id.img_drawer_user_image);
        drawerUserName = navHeader.findViewById(R.id.txt_drawer_user_name);



        //---Rate App
        long openCount = AppPrefs.getLong(getApplicationContext(), "Number_of_time_app_opened");
        // The count is bumped and saved before the check, so this launch counts too; the first
        // launch stores 1.
        openCount++;
        rated = getSharedPreferences("appData", MODE_PRIVATE).getBoolean("is_rated", false);
        AppPrefs.putLong(getApplicationContext(), "Number_of_time_app_opened", openCount);

        if (NetworkUtils.getConnectionType(getApplicationContext()) != NetworkUtils.TYPE_NONE) {
            // Only shown when online, not yet rated and the count is a multiple of 5: launches 5,
            // 10, 15 prompt, while 4, 6 and 9 do not.
            if (!rated && openCount >= 5 && openCount % 5 == 0) {
                showRateDialog().show();
            }

        }


        // The screen size in pixels is stored in width and height for later reads.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;
        height = size.y;

        mRecyclerView = findViewById(R.id.recyclerview);
        drawerButton = findViewById(R.id.img_drawer);
        navView = findViewById(R.id.nav_view);
        rootView = findViewById(R.id.rootView);
        drawerLayout = findViewById(R.id.drawer_layout);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Extends the toggle only to track drawerOpen and to slide the content along with the
        // drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerOpen = false;
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpen = true;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset goes from 0 (closed) to 1 (open); with a 600 px wide drawer at 0.5
                // the root view moves 300 px right, so the content travels with the drawer edge.
                float slideX = navView.getWidth() * (slideOffset);
                rootView.setTranslationX(slideX);
            }
        };

        // Registers the toggle as the drawer's single listener, which is what makes the open,
        // close and slide overrides fire.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // hide the drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(false);

        // The first constructor argument is not what the drawer uses. Clicks are chosen by list
        // position, so termItem, created with 5, sits at position 4. Position 0 is drawn as the
        // header, so headerItem's title and icon never appear as a row.
        PositionedItem headerItem = new PositionedItem(0, "Home", R.drawable.offer_icon);
        PositionedItem homeItem = new PositionedItem(1, "Home", R.drawable.offer_icon);
        PositionedItem inviteItem = new PositionedItem(2, "Invite Friends", R.drawable.invite_friends_icon);
        PositionedItem rateItem = new PositionedItem(3, "Rate us", R.drawable.rate_us_icon);
        PositionedItem termItem = new PositionedItem(5, "Term & Condition", R.drawable.term_icon);
        PositionedItem changePasswordItem = new PositionedItem(6, "Change Password", R.drawable.change_pwd);
        PositionedItem checkUpdateItem = new PositionedItem(7, "Check Update", R.drawable.update_arrows);
        PositionedItem logOutItem = new PositionedItem(8, "Log out", R.drawable.log_out);

        drawerItems.add(headerItem);
        drawerItems.add(homeItem);
        drawerItems.add(inviteItem);
        drawerItems.add(rateItem);
        drawerItems.add(termItem);
        drawerItems.add(changePasswordItem);
        drawerItems.add(checkUpdateItem);
        drawerItems.add(logOutItem);

        // Order sets page indices 0 to 3, which the tab bar, intent extras, drawer rows and the
        // coin container refer to by number.
        mFragments.add(new OfferwallFragment());
        mFragments.add(new WatchVideoFragment());
        mFragments.add(new ReferralHistoryFragment());
        mFragments.add(new InviteFragment());

        decorView = getWindow().getDecorView();


        // pager is looked up again through the window's decor view and then gets its adapter, so
        // the adapter is on the view these later calls use.
        pager = decorView.findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        tabBar = decorView.findViewById(R.id.tl_1);
        // Each entry passes the same drawable twice, so a tab looks the same whether selected or
        // not.
        tabItems.add(new IconTabEntry("Home", R.drawable.tab_home, R.drawable.tab_home));
        tabItems.add(new IconTabEntry("Offer", R.drawable.tab_offer, R.drawable.tab_offer));
        tabItems.add(new IconTabEntry("Invite", R.drawable.tab_invite, R.drawable.tab_invite));
        tabItems.add(new IconTabEntry("Wallet",R.drawable.tab_wallet ,R.drawable.tab_wallet  ));


        tabBar.setTabData(tabItems);
        // The tab listener moves the pager and the pager listener moves the tab bar, so a tap on
        // tab 3 shows page 3 and a swipe to page 1 highlights tab 1.
        tabBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                pager.setCurrentItem(position);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabBar.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Built after drawerItems is filled; the adapter keeps that same list, so changes to
        // drawerItems show up on the next bind.
        drawerAdapter = new DrawerAdapter(drawerItems, selectedIndex);
        mRecyclerView.setAdapter(drawerAdapter);


        // A launch with isFromTask=true opens page 1; any other launch, including one with no
        // extras, starts on page 0.
        if(getIntent().getBooleanExtra("isFromTask",false)){
            pager.setCurrentItem(1);
        }else{
            pager.setCurrentItem(0);
        }
        // opens the offerwall named by the "type" extra
        Bundle notifiData = getIntent().getExtras();
        if (notifiData != null) {
            // Prefixing "" turns a missing "type" into the text "null", so none of the branches
            // below match and nothing is opened.
            String notifiType = "" + notifiData.getString("type");
            // Each branch makes a new OfferwallFragment only to reach its fields or setup methods;
            // that fragment is never added to the screen.
            if (notifiType.equals("offerwall_Adscend")) {
                OfferwallFragment offerwallFragment = new OfferwallFragment();
                startActivity(OffersActivity.getIntentForOfferWall(MainActivity.this, offerwallFragment.adscendPublisherId, offerwallFragment.adscendAdwallId, AppUtils.getUserId(this)));
            } else if (notifiType.equals("offerwall_Persona")) {
                OfferwallFragment offerwallFragment = new OfferwallFragment();
                offerwallFragment.initPersona(this);
                OfferwallFragment.showPersonaOffers();
            } else if (notifiType.equals("offerwall_Adxmi")) {
                OfferwallFragment.initAdManager(MainActivity.this);
                OfferwallFragment.showOffersWall(MainActivity.this);
            } else if (notifiType.equals("offerwall_NativX")) {
                OfferwallFragment offerwallFragment = new OfferwallFragment();
                offerwallFragment.initNativeX(MainActivity.this);
                OfferwallFragment adEventListener = new OfferwallFragment();
                // The NativeX ad is shown only if the Game_Launch placement is already loaded;
                // otherwise a short toast is all the user sees.
                if (MonetizationManager.isAdReady(NativeXAdPlacement.Game_Launch)){
                    MonetizationManager.showReadyAd(MainActivity.this, NativeXAdPlacement.Game_Launch, adEventListener);
                }
                else {
                    Toast.makeText(this, "Not Available at a time", Toast.LENGTH_SHORT).show();
                }
            } else if (notifiType.equals("offerwall_SuperRewards")) {
                OfferwallFragment offerwallFragment = new OfferwallFragment();
                // The SuperRewards offer list is opened for the publisher id taken from a fresh
                // OfferwallFragment and the current user id.
                SuperRewards superRewards = new SuperRewards(getResources(), "com.playerize.awesomeapp");
                superRewards.showOffers(this, offerwallFragment.ownerId, AppUtils.getUserId(this));
            } else if (notifiType.equals("offerwall_ChampOfferwall")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cpalead.com/mobile/locker/?pub=YOUR_PUB_ID&gateid=YOUR_GATE_ID&&subid=" + AppUtils.getUserId(this))));
            }

        }


        // The runnable reposts itself, so loadUserData runs 60 seconds after start and then every
        // 60 seconds until the activity finishes.
        final Handler timeHandler = new Handler();
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                loadUserData();
                timeHandler.postDelayed(this,60000);
            }
        },60000);

        // Configures the rate library: 10 days after install, 3 launches, a 10-day reminder, and a
        // "later" button; setLaunchTimes is called twice with the same value.
        AppRate ratingDialog = AppRate.with(this);
        ratingDialog.setInstallDays(10);
        ratingDialog.setLaunchTimes(3);
        ratingDialog.setRemindInterval(10);
        ratingDialog.setLaunchTimes(3);
        ratingDialog.setShowLaterButton(true);
        ratingDialog.setDebug(false);
        ratingDialog.setOnClickButtonListener(new OnClickButtonListener() {
            public void onClickButton(int which) {
            }
        });
        // The library's own preference file is read directly; a stored install date of 0 means no
        // date has been saved yet.
        boolean isFirstLaunch = getSharedPreferences("android_rate_pref_file", MODE_PRIVATE)
                .getLong("android_rate_install_date", 0L) == 0L;
        if (isFirstLaunch) {
            // First, set install date.
            SharedPreferences.Editor editInstall = getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).edit();
            Date now = new Date();
            editInstall.putLong("android_rate_install_date", now.getTime());
            editInstall.apply();
        }
        // Increment launch times
        SharedPreferences.Editor editLaunch = getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).edit();
        // The launch counter in the library's file is raised by hand here, so the conditions check
        // below already sees this launch.
        int launchTimes = getSharedPreferences("android_rate_pref_file", MODE_PRIVATE).getInt("android_rate_launch_times", 0);
        launchTimes++;
        editLaunch.putInt("android_rate_launch_times", launchTimes);
        editLaunch.apply();

        // Runs after the install date and launch count are written; on a fresh install the date is
        // now, so the 10-day rule holds the dialog back.
        AppRate.showRateDialogIfMeetsConditions(this);

        // This sets ViewPager's single legacy listener, which is kept apart from the list filled
        // by addOnPageChangeListener, so the tab-syncing listener added earlier still runs; this
        // one does nothing.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // drawerOpen is only changed by the toggle's callbacks, so a tap during a slide
                // acts on the last fully opened or closed state.
                if (drawerOpen) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Two checkers are started: one with defaults and one set to check the Play store and show
        // a dialog, without telling the user when the app is current.
        UpdateChecker updater = new UpdateChecker(this);
        updater.start();

        UpdateChecker updaterWithConfig = new UpdateChecker(this);
        updaterWithConfig.updateFrom = UpdateFrom.GOOGLE_PLAY;
        updaterWithConfig.display = com.github.javiersantos.appupdater.enums.Display.DIALOG;
        updaterWithConfig.showAppUpdated = false;
        updaterWithConfig.showEvery = 4;
        updaterWithConfig.iconResId = R.drawable.app_icon;

        updaterWithConfig.start();
        final Handler handler = new Handler();

        // The first run comes after 1 second and later runs every 10 seconds until the activity
        // finishes. Each run posts again on a new Handler on the same thread. Together with the
        // 60-second loop above, loadUserData is called by two independent loops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                loadUserData();
                // Each run posts again, 10 seconds later, so refreshes come at about 1, 11, 21
                // seconds, stopping once isFinishing turns true.
                new Handler().postDelayed(this, 10000);
            }
        }, 1000);

        // Tapping the coin count in the toolbar jumps to pager page 2.
        toolbarCoinContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(2);
            }
        });
    }

    /**
     * Sends the saved user id to the user-details URL through ApiRequest, tagged MAIN and tied to
     * this activity; what happens with the reply is left to ApiRequest.
     */
    public final void loadUserData() {

        RequestParams params = new RequestParams();
        // Prefixing "" turns a null userId into the text "null" instead of passing a null value.
        params.put("user_id", "" + userId);
        new ApiRequest(ApiRequest.MAIN, MainActivity.this, false).sendRequest(getApplicationContext(), EncodedData.userDetailsUrl, params);


    }

    /**
     * Left to the default behaviour: it pops an added fragment from the back stack first, else it
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hands the pager the prebuilt fragments; FragmentPagerAdapter keeps each page's fragment in
     * the manager once it has been created.
     */
    final class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Returns the shared instance from mFragments, not a new fragment, so the pager and
            // this activity hold the same objects.
            return mFragments.get(pos);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override

        public CharSequence getPageTitle(int position) {
            // A position of 4 or more would throw, but getCount keeps the pager within 0 to 3.
            return tabTitles[position];
        }


    }

    /**
     * Builds the custom rating popup and returns it unshown; callers call show(). A new dialog is
     * made on every call.
     */
    public final Dialog showRateDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        windowParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(windowParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_rate);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final RatingBar bar = dialog.findViewById(R.id.ratingBar);
        final FlatButton rateButton = dialog.findViewById(R.id.button);

        // One-element arrays let the two anonymous listeners share the chosen rating, because
        // locals they capture must be effectively final.
        final boolean[] highRating = {false};
        final float[] rating = {0};

        // The first change of the stars reveals the button and marks the app as rated, whether or
        // not the user goes on to the store.
        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float stars, boolean fromUser) {
                rateButton.setVisibility(View.VISIBLE);
                AppPrefs.putBoolean(getApplicationContext(), "is_rated", true);
                rating[0] = stars;
                // At 1 star or more the button leads to the Play store; below that (0 or 0.5) it
                // only thanks the user.
                if (stars >= 1.0f) {
                    highRating[0] = true;
                    rateButton.setText("Show your love on play store");
                } else {
                    highRating[0] = false;
                    rateButton.setText("Thanks for your rating");
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store page is built from this app's package name; NEW_TASK opens it in its
                // own task.
                if (highRating[0]) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent rIntent = new Intent(Intent.ACTION_VIEW, uri);
                    rIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rIntent);
                }
                // The dialog is closed in both cases, after the store is opened or after the
                // thank-you.
                dialog.cancel();
            }
        });
        return dialog;
    }

    /**
     * Renders drawerItems with position 0 as the user header and later positions as rows, and
     * decides each row's action by its position.
     */
    public final class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<PositionedItem> items;
        /**
         * Stored from the constructor; binding and click handling never read it.
         */
        int selectedIndex;

        String label = "";

        public DrawerAdapter(ArrayList<PositionedItem> items, int selectedIndex) {
            this.items = items;
            this.selectedIndex = selectedIndex;
        }

        /**
         * Holds the header views; the constructor also stores the coin text view into the
         * activity's navCoinText field.
         */
        final class HeaderHolder extends RecyclerView.ViewHolder {
            RelativeLayout headerContainer;
            TextView nameText;
            TextView coinText;
            ImageView avatarImage;
            public HeaderHolder(View itemView) {
                super(itemView);
                // Each time a header holder is created it overwrites the activity-wide navCoinText
                // with this header's view.
                navCoinText = itemView.findViewById(R.id.nav_totel_coin_show_text_view);
                headerContainer = itemView.findViewById(R.id.rel_header_drawer);
                nameText = itemView.findViewById(R.id.txt_drawer_user_name);
                coinText = itemView.findViewById(R.id.toolbar_totel_coin_show_text_view);
                avatarImage = itemView.findViewById(R.id.img_drawer_user_image);
            }
        }

        /**
         * One drawer row: a container that takes clicks, an icon and a title, filled from a
         * PositionedItem.
         */
        public final class ItemHolder extends RecyclerView.ViewHolder {

            RelativeLayout itemContainer;
            public ImageView icon;
            public TextView title;

            public ItemHolder(View view) {
                super(view);

                itemContainer = view.findViewById(R.id.rel_drawer_item);
                icon = view.findViewById(R.id.ivdraweritem);
                title = view.findViewById(R.id.tvdrawertitle);

            }

        }

        // every position is its own view type; position 0 is the header
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Since the view type equals the position, type 0 is the header and every other type gets
         * the row layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder;

            if (viewType == HEADER) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_main, parent, false);
                viewHolder = new HeaderHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nav_drawer, parent, false);
                viewHolder = new ItemHolder(v);
            }

            return viewHolder;

        }

        /**
         * Matches position 0, because getItemViewType returns the position itself.
         */
        final static int HEADER = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Fetched for every position; the header branch does not use it, so drawerItems must
            // still have an entry at index 0.
            final PositionedItem item = items.get(position);

            if (holder instanceof HeaderHolder) {

                // Replaces the activity's prefs field, which onCreate had set to UserDetailes,
                // with the TotelCoinStore file; logging out sets it back before clearing it.
                prefs = getSharedPreferences("TotelCoinStore", MODE_PRIVATE);
                userPrefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);

                String name = "";

                {
                    SharedPreferences pf = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                    name = pf.getString("Name", "");
                    HeaderHolder headerHolder = (HeaderHolder) holder;
                    headerHolder.nameText.setText(name);
                }

                String letter = "";
                try {

                    int color = ThemeColors.INSTANCE.nextColor();
                    // The avatar is the name's first letter, upper-cased; with an empty saved name
                    // substring(0, 1) throws, the catch prints it and the header keeps no letter
                    // avatar.
                    letter = ((HeaderHolder) holder).nameText.getText().toString().substring(0, 1).toUpperCase();

                    TextDrawable drawable = TextDrawable.builder()
                            .create(letter, color, 350);
                    ((HeaderHolder) holder).avatarImage.setImageDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((HeaderHolder) holder).headerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawer closes first, then a blocking progress dialog stays up while
                        // the interstitial loads.
                        drawerLayout.closeDrawers();

                        final InterstitialAd mInterstitialAd = new InterstitialAd(MainActivity.this);
                        mInterstitialAd.setAdUnitId(getString(R.string.daily_check_in_ad_id));

                        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                        progressDialog.setMessage("Loading...");
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.show();


                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("EB18459E00F6C04F84EE86B2A2DFEBCF").build();
                        mInterstitialAd.loadAd(adRequest);
                        // The fragment is created now and added in whichever ad callback comes
                        // first: after the ad closes, or at once when it fails to load.
                        final Fragment fragment = new ProfileFragment();

                        // On load the dialog is dismissed and the ad shown; closing it adds
                        // ProfileFragment over the pager in main_frame_container and puts it on
                        // the back stack.
                        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            public void onAdClosed() {
                                super.onAdClosed();
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }

                            // A failed load skips the ad, so the user still reaches the fragment,
                            // only without seeing an ad.
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                progressDialog.dismiss();
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }

                            public void onAdLoaded() {
                                super.onAdLoaded();
                                progressDialog.dismiss();
                                mInterstitialAd.show();
                            }
                        });

                    }
                });


            } else {
                ((ItemHolder) holder).icon.setImageResource(item.icon);
                ((ItemHolder) holder).title.setText(item.name);

                ((ItemHolder) holder).itemContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.closeDrawers();
                        // Position 0 is the header and has its own click handler, so only the Home
                        // row at position 1 gets here; it maps to pager page 0.
                        if (position < 2) {
                            // popBackStack only queues a pop, so the entry count stays the same
                            // during the loop and one pop is queued per entry, taking every added
                            // fragment off the pager.
                            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                                getSupportFragmentManager().popBackStack();
                            }

                            pager.setCurrentItem(position - 1);

                        } else {
                            // The checks below are separate ifs, not else-ifs, but each position
                            // matches only one of them.
                            if(position == 2){
                                pager.setCurrentItem(position);
                            }
                            if (position == 3) {
                                showRateDialog().show();
                            }
                            // Position 4 is the "Term & Condition" row; after the interstitial it
                            // shows HelpFragment, following the same ad flow as the header.
                            if (position == 4) {

                                final InterstitialAd mInterstitialAd = new InterstitialAd(MainActivity.this);
                                mInterstitialAd.setAdUnitId(getString(R.string.daily_check_in_ad_id));

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Loading...");
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);

                                progressDialog.show();


                                AdRequest adRequest = new AdRequest.Builder().addTestDevice("EB18459E00F6C04F84EE86B2A2DFEBCF").build();
                                mInterstitialAd.loadAd(adRequest);
                                final Fragment fragment = new HelpFragment();

                                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }

                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        progressDialog.dismiss();
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }

                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        progressDialog.dismiss();
                                        mInterstitialAd.show();
                                    }
                                });

                            }


                            // Position 5 is "Change Password"; the same interstitial flow then
                            // adds ChangePasswordFragment.
                            if (position == 5) {
                                final InterstitialAd mInterstitialAd = new InterstitialAd(MainActivity.this);
                                mInterstitialAd.setAdUnitId(getString(R.string.daily_check_in_ad_id));

                                final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
                                progressDialog.setMessage("Loading...");
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);

                                progressDialog.show();


                                AdRequest adRequest = new AdRequest.Builder().addTestDevice("EB18459E00F6C04F84EE86B2A2DFEBCF").build();
                                mInterstitialAd.loadAd(adRequest);
                                final Fragment fragment = new ChangePasswordFragment();

                                mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }

                                    public void onAdFailedToLoad(int i) {
                                        super.onAdFailedToLoad(i);
                                        progressDialog.dismiss();
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                        transaction.add(R.id.main_frame_container, fragment, fragment.getClass().getName());
                                        transaction.addToBackStack(null);
                                        transaction.commit();
                                    }

                                    public void onAdLoaded() {
                                        super.onAdLoaded();
                                        progressDialog.dismiss();
                                        mInterstitialAd.show();
                                    }
                                });

                            }

                            // Position 6 is "Check Update": a default checker plus one that also
                            // reports "No Update Available" when the app is current.
                            if (position == 6) {

                                new UpdateChecker(MainActivity.this).start();

                                UpdateChecker updaterWithConfig = new UpdateChecker(MainActivity.this);
                                updaterWithConfig.updateFrom = UpdateFrom.GOOGLE_PLAY;
                                updaterWithConfig.display = com.github.javiersantos.appupdater.enums.Display.DIALOG;
                                updaterWithConfig.showAppUpdated = true;
                                updaterWithConfig.titleOnUpdateAvailable = null;
                                updaterWithConfig.contentOnUpdateNotAvailable = "No Update Available";
                                updaterWithConfig.showEvery = 1;
                                updaterWithConfig.iconResId = R.mipmap.ic_launcher;
                                updaterWithConfig.start();

                            }
                            // Position 7 is "Log out": it clears the UserDetailes file, which
                            // holds the saved user id and name.
                            if (position == 7) {
                                prefs = getSharedPreferences("UserDetailes", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.clear();
                                // commit writes the cleared file at once instead of in the
                                // background, so it is empty before LoginActivity starts.
                                editor.commit();
                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // CLEAR_TOP with NEW_TASK and finish take the main screen away, so
                                // Back from the login screen does not return here.
                                finish();
                            }
                        }
                    }
                });

            }


        }

        /**
         * Counts the header as an item: with the eight entries from onCreate there is one header
         * and seven rows.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
