/*
 * Drives the referral history page of MainActivity under Robolectric against TestBackend. Each
 * test creates users and referrals on the backend, opens the main screen and reaches the page
 * through the toolbar coin button. It then polls with waitFor until the asynchronous loads fill
 * the RecyclerView or show the not-found text. Row, cell and pull helpers come from WalletTest,
 * and screen opening and page lookup come from MainScreenTest, so changes to those helpers affect
 * these tests too.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static com.prirara.money.earn.cash.activity.WalletTest.cell;
import static com.prirara.money.earn.cash.activity.WalletTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.example.ReferralHistoryFragment;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.UUID;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InvitePageTest {
    /**
     * Reading TestBackend.SERVER in a static initializer means that initializing this class also
     * initializes TestBackend.
     */
    static final Object SERVER = TestBackend.SERVER;

    /**
     * The toolbar coin view must move the pager to index 2; page() then fails unless the fragment
     * at that index is exactly ReferralHistoryFragment.
     */
    static View invitePage(MainActivity main) {
        main.findViewById(R.id.toolbar_totel_coin_show_list).performClick();
        assertEquals(2, main.pager.getCurrentItem());
        return MainScreenTest.page(main, 2, ReferralHistoryFragment.class);
    }

    @Test
    public void referredUsersAreListedAndPaged() throws Exception {
        // A random UUID address gives every run a referrer the backend has not seen before.
        JSONObject referrer = TestBackend.signUp("Uma", UUID.randomUUID() + "@example.com", "pw");
        // There are 31 friends, one more than the 30 rows the first load shows, so the last friend
        // only appears after a second page is fetched.
        for (int i = 1; i <= 31; i++) {
            JSONObject friend = TestBackend.signUp("friend " + i, "f" + i + "." + referrer.getString("login_id") + "@example.com", "pw");
            // Each friend is tied to the referrer by posting the referrer's login_id as its
            // referral_code.
            TestBackend.post("referral_code", "user_id", friend.getString("user_id"), "referral_code", referrer.getString("login_id"));
        }
        // The user is put in place by writing UserDetailes directly. commit() is synchronous, so
        // the values are stored before the activity reads them.
        TestBackend.context().getSharedPreferences("UserDetailes", 0).edit().putString("UserId", referrer.getString("user_id")).putString("Name", "Uma").commit();
        View page = invitePage(MainScreenTest.open(new Intent()));
        final RecyclerView list = page.findViewById(R.id.rec_offer);
        // The first page holds 30 rows, newest first: friend 31 is at position 0 here and friend 1
        // ends up at position 30.
        waitFor(() -> rows(list) == 30);
        assertEquals("friend 31", cell(list, 0, R.id.textView_person_name));
        assertEquals("f31." + referrer.getString("login_id") + "@example.com", cell(list, 0, R.id.textView_person_number));
        assertEquals("50", cell(list, 0, R.id.amount_tv));
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView_person)).getDrawable());

        // A scroll far past the end appends one row at once, giving 31. The wait below passes only
        // once row 30 has the same view type as row 0, meaning the appended row has been replaced
        // by a real entry.
        list.scrollBy(0, 100000);
        assertEquals(31, rows(list));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> rows(list) == 31 && list.getAdapter().getItemViewType(30) == list.getAdapter().getItemViewType(0));
        assertEquals("friend 1", cell(list, 30, R.id.textView_person_name));
        // A second scroll to the end fetches nothing new and shows the toast, whose text is
        // matched exactly as written.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> "No more Data Avilable".equals(ShadowToast.getTextOfLatestToast()));

        // A null active network makes the page see itself as offline before the pull runs its
        // refresh listener.
        Shadows.shadowOf((ConnectivityManager) page.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WalletTest.pull(page);
        // After the offline pull no child views remain to be laid out, and the swipe layout stays
        // enabled so another pull is possible.
        list.scrollBy(0, -100000);
        assertEquals(0, list.getChildCount());
        assertTrue(page.findViewById(R.id.swipe_refresh_offer).isEnabled());
    }

    @Test
    public void noReferralsSaysNotFoundAndOfflineRefreshAlerts() throws Exception {
        TestBackend.signIn("Vic");
        MainActivity main = MainScreenTest.open(new Intent());
        final View page = invitePage(main);
        waitFor(() -> page.findViewById(R.id.txt_list_data_not_found).getVisibility() == View.VISIBLE);
        Shadows.shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WalletTest.pull(page);
        assertEquals("No Internet Connection", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
        assertTrue(page.findViewById(R.id.txt_list_data_not_found).isShown());
    }
}
