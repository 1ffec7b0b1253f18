/*
 * Tests the wallet page, pager index 3, and its inner coin and withdrawal history tabs. It also
 * tests the withdraw screen opened from the wallet card. Histories load in pages of 30 from
 * TestBackend and are polled with waitFor, while the balance shown is read from the TotelCoinStore
 * preference. The static helpers find a tab's list, count its rows, read a bound cell and fire a
 * swipe refresh; InvitePageTest uses them as well.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.example.InviteFragment;
import app.example.WithdrawFragment;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    static final Object SERVER = TestBackend.SERVER;

    static View wallet(MainActivity main) {
        return MainScreenTest.page(main, 3, InviteFragment.class);
    }

    /** A wallet tab: 0 coins, 1 withdrawals. */
    static View page(View wallet, int tab) {
        // getItem returns the fragment for the tab; its view is null until the inner pager has
        // attached it.
        ViewPager tabs = wallet.findViewById(R.id.viewPager_invite);
        return ((InviteFragment.TabPagerAdapter) tabs.getAdapter()).getItem(tab).getView();
    }

    static RecyclerView list(View wallet, int tab) {
        return page(wallet, tab).findViewById(R.id.rec_offer);
    }

    /**
     * Counts adapter items, including a temporary loading row, not the children currently laid
     * out.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    static String cell(RecyclerView list, int position, int id) {
        // Scrolling and idling for 100 ms lays out and binds the row first; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void pull(View page) throws Exception {
        // Calls the private mListener of the SwipeRefreshLayout directly, so a refresh runs
        // without a touch gesture; it throws if no listener is set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page.findViewById(R.id.swipe_refresh_offer))).onRefresh();
    }

    @Test
    public void walletShowsTheBalanceAndBothHistoriesPageOn() throws Exception {
        JSONObject user = TestBackend.signIn("Ray");
        // 35 rewards of 100 coins make two pages of history, 30 rows and then 5.
        for (int i = 1; i <= 35; i++) TestBackend.reward(user, 100, "Video " + i);
        TestBackend.post("withdraw", "user_id", user.getString("user_id"), "method", "paytm", "email", "9999999999", "coins", "1500");
        // The wallet total comes from the stored preference, not the server: 2000 is shown, and
        // after the value changes to 2100, pause and resume show 2100.
        TestBackend.context().getSharedPreferences("TotelCoinStore", 0).edit().putString("TotelCoinStore_value", "2000").commit();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible();
        View wallet = wallet(controller.get());
        assertEquals("2000", ((TextView) wallet.findViewById(R.id.total_coin_wallate_tab)).getText().toString());
        controller.get().getSharedPreferences("TotelCoinStore", 0).edit().putString("TotelCoinStore_value", "2100").commit();
        controller.pause().resume();
        assertEquals("2100", ((TextView) wallet.findViewById(R.id.total_coin_wallate_tab)).getText().toString());

        final RecyclerView coins = list(wallet, 0);
        waitFor(() -> rows(coins) == 30);
        assertEquals("Video 35", cell(coins, 0, R.id.all_coin_list_type_tv));
        assertEquals("100", cell(coins, 0, R.id.all_coin_list_amount_tv));
        // A scroll to the end adds a loading row right away (31 rows, with a different view type).
        // The second page then brings the count to 35, with Video 1 at position 34.
        coins.scrollBy(0, 100000);
        assertEquals(31, rows(coins));
        assertTrue(coins.getAdapter().getItemViewType(30) != coins.getAdapter().getItemViewType(0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> rows(coins) == 35);
        assertEquals("Video 1", cell(coins, 34, R.id.all_coin_list_type_tv));
        // A third scroll to the end finds nothing more, shows the toast and keeps 35 rows.
        coins.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> "No more Data Avilable".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(35, rows(coins));

        ViewGroup tabBar = wallet.findViewById(R.id.tabLayout_invite);
        // Tapping tab 1 in the tab bar moves the inner pager. The single withdrawal shows its
        // method, the number held in the email field, and the status Pending.
        tabBar.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) wallet.findViewById(R.id.viewPager_invite)).getCurrentItem());
        final RecyclerView withdrawals = list(wallet, 1);
        waitFor(() -> rows(withdrawals) == 1);
        assertEquals("paytm", cell(withdrawals, 0, R.id.all_coin_list_type_tv));
        assertEquals("9999999999", cell(withdrawals, 0, R.id.txt_email));
        assertEquals("Pending", cell(withdrawals, 0, R.id.txt_status));
    }

    @Test
    public void emptyHistoriesSayNotFoundAndOfflineRefreshAlerts() throws Exception {
        TestBackend.signIn("Sal");
        MainActivity main = MainScreenTest.open(new Intent());
        View wallet = wallet(main);
        // Both tabs are checked for the not-found text before the network is removed.
        for (int tab = 0; tab < 2; tab++) {
            final View page = page(wallet, tab);
            waitFor(() -> page.findViewById(R.id.txt_list_data_not_found).getVisibility() == View.VISIBLE);
        }
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        pull(page(wallet, 0));
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", alert.getTitleText());
    }

    @Test
    public void offlinePullEmptiesTheShownRowsAndCanPullAgain() throws Exception {
        TestBackend.signInWithHistories("Pia");
        MainActivity main = MainScreenTest.open(new Intent());
        View wallet = wallet(main);
        // The network is removed after the wallet opens but before the tabs are visited. Each tab
        // must still reach 30 rows with laid-out children before the offline pull.
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ViewGroup tabBar = wallet.findViewById(R.id.tabLayout_invite);
        for (int tab = 0; tab < 2; tab++) {
            tabBar.getChildAt(tab).performClick();
            final RecyclerView rows = list(wallet, tab);
            waitFor(() -> rows(rows) == 30 && rows.getChildCount() > 0);
            pull(page(wallet, tab));
            assertEquals("No Internet Connection", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
            // After the offline pull a scroll leaves no child views, and the swipe layout stays
            // enabled for another pull.
            rows.scrollBy(0, 500);
            assertEquals(0, rows.getChildCount());
            assertTrue(page(wallet, tab).findViewById(R.id.swipe_refresh_offer).isEnabled());
        }
    }

    @Test
    public void leavingBeforeTheWithdrawScreenOpensIsSafe() throws Exception {
        // Tapping the withdraw card and destroying the activity right away, then running a second
        // of looper time, must not throw.
        TestBackend.signIn("Una");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible();
        wallet(controller.get()).findViewById(R.id.card_with_draw).performClick();
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void withdrawIsCheckedRecordedAndListed() throws Exception {
        JSONObject user = TestBackend.signIn("Tom");
        TestBackend.reward(user, 2000, "Bonus");
        final MainActivity main = MainScreenTest.open(new Intent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The 2000-coin reward has to reach the stored balance before the withdraw screen checks
        // tiles against it.
        waitFor(() -> "2000".equals(main.getSharedPreferences("TotelCoinStore", 0).getString("TotelCoinStore_value", "")));
        View wallet = wallet(main);
        wallet.findViewById(R.id.card_with_draw).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The withdraw screen is found by its tag, which is the class name of WithdrawFragment.
        View screen = main.getSupportFragmentManager().findFragmentByTag(WithdrawFragment.class.getName()).getView();

        // The paypal_30 tile reports too few coins. The paypal_20 and paytm_20 tiles open the
        // input form, which is then cancelled.
        screen.findViewById(R.id.payout_paypal_30).performClick();
        assertEquals("Not Enough Coins!!", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
        for (int tile : new int[]{R.id.payout_paypal_20, R.id.payout_paytm_20}) {
            screen.findViewById(tile).performClick();
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_input_data));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        }
        screen.findViewById(R.id.payout_paytm_10).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText input = form.findViewById(R.id.edt_input_data);
        // A phone number that fails validation sets an error on the input, and OK does not close
        // the form.
        input.setText("+91 99999");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter Valid Phone Number", input.getError().toString());
        form.findViewById(R.id.btn_cancle).performClick();

        // An invalid email only sets an error. The first valid email succeeds, and repeating it is
        // refused by the server.
        for (String[] attempt : new String[][]{{"not-mail", null}, {"tom@example.com", "Transaction successfully completed! "}, {"tom@example.com", "Not enough coins"}}) {
            screen.findViewById(R.id.payout_paypal_10).performClick();
            form = ShadowDialog.getLatestDialog();
            input = form.findViewById(R.id.edt_input_data);
            input.setText(attempt[0]);
            form.findViewById(R.id.btn_ok).performClick();
            if (attempt[1] == null) {
                assertEquals("Enter Valid Email Address", input.getError().toString());
                continue;
            }
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            assertEquals(attempt[1], ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText());
            // Clearing dialogs keeps the next attempt's waitFor from matching this attempt's
            // alert.
            ShadowDialog.reset();
        }
        // 2000 coins minus the remaining 500 means one paypal_10 withdrawal took 1500. The second
        // attempt was refused because 500 is less than 1500.
        assertEquals(500, TestBackend.post("user_details", "user_id", user.getString("user_id")).getInt("balance"));

        // Back removes the withdraw screen. A pull on the withdrawals tab then lists the new
        // record with its email.
        screen.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(WithdrawFragment.class.getName()));
        final RecyclerView withdrawals = list(wallet, 1);
        pull(page(wallet, 1));
        waitFor(() -> rows(withdrawals) == 1);
        assertEquals("tom@example.com", cell(withdrawals, 0, R.id.txt_email));
    }
}
