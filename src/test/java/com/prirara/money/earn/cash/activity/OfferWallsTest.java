/*
 * Checks that each offer wall is reached with the signed-in user's id, both by tapping its tile on
 * the home page and by opening MainActivity with a notification type extra. It also loads the
 * rewards-center screen and walks its WebView through finished loads. assertReached reads the next
 * activity the application started, or the latest toast for walls that start nothing, and then
 * clears toasts so each check sees only its own.
 */
package com.prirara.money.earn.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.example.OfferwallFragment;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.galvatia.plsdk.RewardsCenterActivity;
import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfferWallsTest {
    static final Object SERVER = TestBackend.SERVER;
    /**
     * WALLS and TYPES are parallel: index i in both names the same wall, and assertReached
     * switches on that index.
     */
    static final int[] WALLS = {R.id.offerwall_adscend, R.id.offerwall_persona, R.id.offerwall_adxmi, R.id.offerwall_nativex,
            R.id.offerwall_superrewards, R.id.offerwall_champ};
    static final String[] TYPES = {"offerwall_Adscend", "offerwall_Persona", "offerwall_Adxmi", "offerwall_NativX",
            "offerwall_SuperRewards", "offerwall_ChampOfferwall"};

    /** Checks that wall i was reached: the screen it started or the toast it showed. */
    static void assertReached(int wall, String userId) {
        // getNextStartedActivity() removes the intent it returns, so each call sees only the next
        // launch.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        switch (wall) {
            case 0:
                assertEquals(OffersActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(userId, started.getStringExtra("sub_id"));
                break;
            case 1:
                assertEquals(RewardsCenterActivity.class.getName(), started.getComponent().getClassName());
                break;
            // Wall 5 opens a URL with ACTION_VIEW whose query ends with the user id as subid.
            case 5:
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertTrue(started.getDataString().endsWith("&subid=" + userId));
                break;
            // Walls 2, 3 and 4 start nothing. Wall 4 shows "No offers available" and walls 2 and 3
            // show "Not Available at a time".
            default:
                assertNull(started);
                assertEquals(wall == 4 ? "No offers available" : "Not Available at a time", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    @Test
    public void homePageListsTheWallsAndEachTapOpensOne() throws Exception {
        String userId = TestBackend.signIn("Wes").getString("user_id");
        MainActivity main = MainScreenTest.open(new Intent());
        View home = MainScreenTest.page(main, 0, OfferwallFragment.class);
        assertTrue(home.isShown());
        // Activities queued while the main screen opened are discarded, so the first assertReached
        // sees only the first tap's launch.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < WALLS.length; i++) {
            home.findViewById(WALLS[i]).performClick();
            assertReached(i, userId);
        }
    }

    @Test
    public void notificationTypeOpensItsWall() throws Exception {
        String userId = TestBackend.signIn("Xia").getString("user_id");
        for (int i = 0; i < TYPES.length; i++) {
            // A fresh MainActivity is built for each type, and the extra alone opens the wall
            // without any tap.
            MainScreenTest.open(new Intent().putExtra("type", TYPES[i]));
            assertReached(i, userId);
        }
        // An unknown type starts nothing and shows no toast; the toast check relies on the reset
        // done by the last assertReached.
        MainScreenTest.open(new Intent().putExtra("type", "offerwall_Unknown"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardsCenterShowsTheUsersRewardsPage() throws Exception {
        String userId = TestBackend.signIn("Yan").getString("user_id");
        MainScreenTest.open(new Intent().putExtra("type", "offerwall_Persona"));
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rewards center is built from the exact intent the main screen started, keeping the
        // extras it carried.
        Activity center = Robolectric.buildActivity(RewardsCenterActivity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) center.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
        // The expected URL is the api.base.url system property followed by a rewards path carrying
        // the user id and a fragment.
        String url = System.getProperty("api.base.url") + "rewards?user_id=" + userId + "#Rewards%20Center";
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        // A progress of 100 stands for a finished load: the spinner hides, the header and accept
        // button show, cancel is hidden and back is disabled.
        Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, center.findViewById(R.id.pl_ProgressView).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.rlHeader).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.pl_btnAccept).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.pl_btnCancel).getVisibility());
        assertTrue(!center.findViewById(R.id.pl_btnBack).isEnabled());

        // Two more finished loads still leave the accept button visible.
        for (String page : new String[]{"about:blank", "https://www.galvatia.com/"}) {
            web.loadUrl(page);
            Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        }
        assertEquals(View.VISIBLE, center.findViewById(R.id.pl_btnAccept).getVisibility());
    }
}
