/*
 * Tests when MainActivity asks for a rating and offers updates. The app's own rate popup depends
 * on the stored launch count and the is_rated flag. The AppRate library's dialog depends on its
 * install date and launch count. The update dialog depends on the version the test server
 * publishes. Helpers find these dialogs among all those shown, so ShadowDialog.reset() between
 * steps keeps earlier dialogs out of later checks.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.example.AppPrefs;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hotchemi.android.rate.AppRate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RateAndUpdateTest {
    static final Object SERVER = TestBackend.SERVER;
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.prirara.cash.earn.money";

    /**
     * Returns the first showing dialog that contains a rating bar, or null when none does.
     */
    static Dialog ratePopup() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.ratingBar) != null) return dialog;
        }
        return null;
    }

    /** The update checker's dialogs that are showing, by their title. */
    static List<android.support.v7.app.AlertDialog> updateDialogs(String title) {
        List<android.support.v7.app.AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView titleView = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (dialog.isShowing() && titleView != null && title.equals(titleView.getText().toString())) {
                found.add((android.support.v7.app.AlertDialog) dialog);
            }
        }
        return found;
    }

    /**
     * Stores earlierLaunches before opening, so the activity starts with that count already
     * recorded.
     */
    static MainActivity launch(long earlierLaunches) throws Exception {
        Context context = TestBackend.context();
        AppPrefs.putLong(context, "Number_of_time_app_opened", earlierLaunches);
        return MainScreenTest.open(new Intent());
    }

    @Test
    public void ratePopupOnEveryFifthLaunchUntilRated() throws Exception {
        TestBackend.signIn("Oli");
        assertNull(ratePopup());
        // With 4 earlier launches the popup appears, and its submit button is hidden until the
        // rating changes.
        MainActivity main = launch(4);
        Dialog popup = ratePopup();
        View button = popup.findViewById(R.id.button);
        assertEquals(View.GONE, button.getVisibility());
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(0);
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(4);
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertTrue(main.getSharedPreferences("appData", 0).getBoolean("is_rated", false));
        button.performClick();
        assertFalse(popup.isShowing());
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());

        ShadowDialog.reset();
        // With 9 earlier launches and is_rated true, no popup appears. With 10 earlier launches
        // and is_rated cleared, none appears either.
        launch(9);
        assertNull(ratePopup());
        main.getSharedPreferences("appData", 0).edit().putBoolean("is_rated", false).commit();
        launch(10);
        assertNull(ratePopup());

        RecyclerView rows = main.findViewById(R.id.recyclerview);
        // Drawer row 3 opens the popup on demand; a rating of 1 followed by submit starts a view
        // of the store page.
        rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rel_drawer_item).performClick();
        popup = ratePopup();
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(1);
        popup.findViewById(R.id.button).performClick();
        Intent store = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    @Test
    public void ratingLibraryAsksAfterTenDaysAndThreeLaunches() throws Exception {
        TestBackend.signIn("Pia");
        Context context = TestBackend.context();
        // AppRate keeps the context of its first with() for the process; here a process is one test.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // A day is 86,400,000 ms. Nine days with 5 launches gives no prompt, and 11 days with 1
        // launch gives none either.
        long day = 24L * 60 * 60 * 1000;
        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 9 * day).putInt("android_rate_launch_times", 5).commit();
        MainScreenTest.open(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        context.getSharedPreferences("android_rate_pref_file", 0).edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 11 * day).putInt("android_rate_launch_times", 1).commit();
        MainScreenTest.open(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Opening the screen raised the library's launch count from 1 to 2. The next open brings
        // it to 3, and the prompt appears.
        assertEquals(2, context.getSharedPreferences("android_rate_pref_file", 0).getInt("android_rate_launch_times", 0));

        MainScreenTest.open(new Intent());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(hotchemi.android.rate.R.string.rate_dialog_title), Shadows.shadowOf(prompt).getTitle().toString());
        // After the neutral button, the next open shows no prompt.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.reset();
        MainScreenTest.open(new Intent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateCheckShowsANewerStoreVersion() throws Exception {
        TestBackend.signIn("Quin");
        try {
            // 2.10.0 must count as newer than 2.4.4 (10 > 4 when compared part by part), even
            // though the plain strings sort the other way.
            TestBackend.SERVER.publish("com.prirara.cash.earn.money", "2.10.0");
            final MainActivity main = MainScreenTest.open(new Intent());
            waitFor(() -> updateDialogs("Update available").size() > 0);
            // One more second of looper time gives a duplicate dialog the chance to appear before
            // exactly one is required.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            List<android.support.v7.app.AlertDialog> shown = updateDialogs("Update available");
            assertEquals(1, shown.size());
            assertEquals("Version 2.10.0 is available.", ((TextView) shown.get(0).findViewById(android.R.id.message)).getText().toString());
            shown.get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(STORE_PAGE, Shadows.shadowOf(main).getNextStartedActivity().getDataString());

            TestBackend.SERVER.publish("com.prirara.cash.earn.money", "2.4.4");
            ShadowDialog.reset();
            MainActivity upToDate = MainScreenTest.open(new Intent());
            // A real sleep plus idling gives the background check time to finish before the test
            // asserts that no dialog appeared.
            Thread.sleep(500);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(updateDialogs("Update available").isEmpty());
            RecyclerView rows = upToDate.findViewById(R.id.recyclerview);
            // Drawer row 6 runs the check on demand and must show exactly one "No update
            // available" dialog.
            rows.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.rel_drawer_item).performClick();
            waitFor(() -> updateDialogs("No update available").size() == 1);
        } finally {
            // Publishing 2.4.4 again even when an assertion fails keeps the newer version from
            // reaching later tests.
            TestBackend.SERVER.publish("com.prirara.cash.earn.money", "2.4.4");
        }
    }
}
