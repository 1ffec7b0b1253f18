/*
 * Covers MainActivity's pager, tab bar, toolbar balance and navigation drawer under Robolectric.
 * It also provides the helpers other screen tests build on. open() builds a visible activity,
 * page() selects a pager index and checks which fragment sits there, and clickRow() taps a drawer
 * row. settle() steps the drawer animation, which Robolectric would not otherwise advance. Tests
 * sign in through TestBackend first, because the screen reads the signed-in user.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final Object SERVER = TestBackend.SERVER;

    /**
     * visible() attaches the window, so isShown() and performClick() behave as on a device.
     */
    static MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /** Moves the pager to a page and returns that page's view, checking which screen it is. */
    static View page(MainActivity main, int index, Class<? extends Fragment> screen) {
        // Idling the main looper lets the pager attach the selected fragment before its view is
        // read; without it getView() can still be null.
        main.pager.setCurrentItem(index);
        ShadowLooper.idleMainLooper();
        Fragment fragment = ((FragmentPagerAdapter) main.pager.getAdapter()).getItem(index);
        // assertEquals compares exact classes, so a subclass of the expected screen fails the
        // check.
        assertEquals(screen, fragment.getClass());
        return fragment.getView();
    }

    static ViewGroup tabs(MainActivity main) {
        return main.findViewById(R.id.tl_1);
    }

    /**
     * The row must already be laid out; findViewHolderForAdapterPosition returns null for an
     * off-screen position, and the click then throws.
     */
    static void clickRow(MainActivity main, int position) {
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rel_drawer_item).performClick();
    }

    /** Robolectric draws no frames: runs the drawer's slide the way each frame would. */
    static void settle(MainActivity main) {
        // Ten steps of 100 ms advance one second of looper time, and each computeScroll() moves
        // the drawer's scroller one frame.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
    }

    @Test
    public void pagerAndTabBarMoveEachOther() throws Exception {
        TestBackend.signIn("Hal");
        MainActivity main = open(new Intent());
        assertEquals(4, main.pager.getAdapter().getCount());
        assertEquals("Wallet", main.pager.getAdapter().getPageTitle(3));
        assertEquals(0, main.pager.getCurrentItem());
        // Tab and pager drive each other both ways: clicking tab 3 selects page 3, and setting
        // page 1 moves the selection to tab 1.
        tabs(main).getChildAt(3).performClick();
        assertEquals(3, main.pager.getCurrentItem());
        main.pager.setCurrentItem(1);
        assertTrue(tabs(main).getChildAt(1).isSelected());
        assertFalse(tabs(main).getChildAt(3).isSelected());
        main.findViewById(R.id.toolbar_totel_coin_show_list).performClick();
        assertEquals(2, main.pager.getCurrentItem());

        // An intent with isFromTask set to true opens on page 1 instead of page 0.
        assertEquals(1, open(new Intent().putExtra("isFromTask", true)).pager.getCurrentItem());
    }

    @Test
    public void balanceShowsWhatTheServerHolds() throws Exception {
        JSONObject user = TestBackend.signIn("Ida");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().visible();
        final MainActivity main = controller.get();
        // The toolbar starts at the server balance of 0 for a new user.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> "0".equals(main.toolbarCoinText.getText().toString()));

        // After a 7-coin reward, ten seconds of looper time are enough for the toolbar, the drawer
        // header and the TotelCoinStore preference to show 7.
        TestBackend.reward(user, 7, "Watch video 1");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> "7".equals(main.toolbarCoinText.getText().toString()));
        assertEquals("7", main.navCoinText.getText().toString());
        assertEquals("7", main.getSharedPreferences("TotelCoinStore", 0).getString("TotelCoinStore_value", ""));

        // Once the activity is destroyed, a further 5-coin reward and 70 seconds of looper time
        // must leave the stored value at 7. The real sleep gives background work time to post back
        // before the final idle.
        main.onBackPressed();
        controller.pause().stop().destroy();
        TestBackend.reward(user, 5, "Watch video 1");
        ShadowLooper.idleMainLooper(70, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("7", main.getSharedPreferences("TotelCoinStore", 0).getString("TotelCoinStore_value", ""));
    }

    @Test
    public void drawerRowsReachTheirTargets() throws Exception {
        TestBackend.signIn("jo");
        MainActivity main = open(new Intent());
        main.findViewById(R.id.img_drawer).performClick();
        settle(main);
        assertTrue(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        // Drawer row 0 is the header holding the signed-in name and an avatar; row 7 is titled Log
        // out.
        TextView name = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_drawer_user_name);
        ImageView avatar = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_drawer_user_image);
        assertEquals("jo", name.getText().toString());
        assertNotNull(avatar.getDrawable());
        assertEquals("Log out", ((TextView) rows.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tvdrawertitle)).getText().toString());

        // Row 2 closes the drawer and selects page 2; row 1 selects page 0.
        clickRow(main, 2);
        settle(main);
        assertFalse(main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(2, main.pager.getCurrentItem());
        clickRow(main, 1);
        assertEquals(0, main.pager.getCurrentItem());

        // Log out starts LoginActivity, empties UserDetailes and finishes the main activity.
        clickRow(main, 7);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.getSharedPreferences("UserDetailes", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.isFinishing());
    }
}
