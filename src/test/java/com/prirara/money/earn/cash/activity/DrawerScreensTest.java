/*
 * Opens drawer screens of MainActivity for a signed-in user and checks profile edits, the help
 * page and password changes against the local server. Each test signs a user in through
 * TestBackend, so the preferences hold that user when MainScreenTest.open builds the main screen.
 * openScreen taps a row, checks that the fragment tagged with the screen's class name is in
 * main_frame_container and returns its view. answer waits for the dialog a server reply shows and
 * clears it, so the next answer() waits for a new one.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.example.ChangePasswordFragment;
import app.example.HelpFragment;
import app.example.ProfileFragment;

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

import java.util.UUID;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    /**
     * Reading this field runs TestBackend's setup before the main screen is built.
     */
    static final Object SERVER = TestBackend.SERVER;

    /** Taps a drawer row (0 is the header) and lets the interstitial stand-in answer. */
    static View openScreen(MainActivity main, int position, Class<? extends Fragment> screen) {
        RecyclerView rows = main.findViewById(R.id.recyclerview);
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, and then
        // this throws NullPointerException; the tests use rows 0, 4 and 5.
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        // The header row and the item rows have different clickable views.
        row.findViewById(position == 0 ? R.id.rel_header_drawer : R.id.rel_drawer_item).performClick();
        // Runs the fragment transaction the click posted.
        ShadowLooper.idleMainLooper();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(screen.getName());
        assertNotNull(fragment);
        assertEquals(R.id.main_frame_container, fragment.getId());
        return fragment.getView();
    }

    static SweetAlertDialog answer() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Clearing the latest dialog stops the next answer() from returning this same alert at
        // once.
        ShadowDialog.reset();
        return alert;
    }

    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void profileEditIsSavedOnTheServerAndShown() throws Exception {
        JSONObject user = TestBackend.signIn("Kim");
        // Another account's e-mail, which the profile must not be allowed to take.
        String taken = TestBackend.signUp("Lou", UUID.randomUUID() + "@example.com", "pw").getString("email");
        MainActivity main = MainScreenTest.open(new Intent());
        View screen = openScreen(main, 0, ProfileFragment.class);
        assertEquals("Kim", ((EditText) screen.findViewById(R.id.edt_profile_name)).getText().toString());
        assertEquals(user.getString("email"), ((EditText) screen.findViewById(R.id.edt_profile_email)).getText().toString());

        type(screen, R.id.edt_profile_email, taken);
        screen.findViewById(R.id.txt_save_profile).performClick();
        SweetAlertDialog error = answer();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlerType());
        assertEquals("This email is already registered", error.getContentText());

        type(screen, R.id.edt_profile_name, "Kimberly");
        // Adding the user id makes the new address unique on the server.
        type(screen, R.id.edt_profile_email, "kim.new." + user.getString("user_id") + "@example.com");
        screen.findViewById(R.id.txt_save_profile).performClick();
        assertEquals("Profile Updated", answer().getTitleText());
        assertEquals("Kimberly", main.getSharedPreferences("UserDetailes", 0).getString("Name", ""));
        // Logging in with the new address and the old "pw" password shows the server stored both
        // the new e-mail and the new name.
        JSONObject login = TestBackend.post("login", "email", "kim.new." + user.getString("user_id") + "@example.com", "password", "pw");
        assertEquals("Kimberly", login.getJSONObject("data").getString("name"));

        // Cancel must remove the profile fragment.
        screen.findViewById(R.id.txt_cancle).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ProfileFragment.class.getName()));
    }

    @Test
    public void helpShowsTheFaqPage() throws Exception {
        TestBackend.signIn("Max");
        MainActivity main = MainScreenTest.open(new Intent());
        View screen = openScreen(main, 4, HelpFragment.class);
        assertEquals("Help & FAQ", ((TextView) screen.findViewById(R.id.hw_it_wrk_titel)).getText().toString());
        WebView web = screen.findViewById(R.id.webView_how_it_work);
        // The FAQ is loaded from the app's assets, and the next line checks that the file is
        // really there.
        assertEquals("file:///android_asset/other_problems.html", Shadows.shadowOf(web).getLastLoadedUrl());
        assertNotNull(main.getAssets().open("other_problems.html"));
        screen.findViewById(R.id.img_back_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(HelpFragment.class.getName()));
    }

    @Test
    public void changePasswordChecksItsFieldsAndChangesItOnTheServer() throws Exception {
        JSONObject user = TestBackend.signIn("Ned");
        MainActivity main = MainScreenTest.open(new Intent());
        View screen = openScreen(main, 5, ChangePasswordFragment.class);
        type(screen, R.id.edt_current_password, "pw");
        screen.findViewById(R.id.txt_save_profile).performClick();
        // With only the current password filled, the error goes on the new-password field and the
        // current field has none.
        assertNotNull(((EditText) screen.findViewById(R.id.edt_new_password)).getError());
        assertNull(((EditText) screen.findViewById(R.id.edt_current_password)).getError());

        type(screen, R.id.edt_new_password, "next");
        type(screen, R.id.edt_retype_password, "nxet");
        screen.findViewById(R.id.txt_save_profile).performClick();
        // A mismatched retype is refused with a toast, without waiting for a server reply.
        assertEquals("new password and re-type password doesn't match", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.edt_current_password, "wrong");
        type(screen, R.id.edt_retype_password, "next");
        screen.findViewById(R.id.txt_save_profile).performClick();
        // Now the fields agree, so the request goes out and the server rejects the wrong current
        // password.
        SweetAlertDialog error = answer();
        assertEquals(SweetAlertDialog.ERROR_TYPE, error.getAlerType());
        assertEquals("Current password is wrong", error.getContentText());

        type(screen, R.id.edt_current_password, "pw");
        screen.findViewById(R.id.txt_save_profile).performClick();
        SweetAlertDialog done = answer();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, done.getAlerType());
        // The server now accepts "next" as the password.
        assertEquals("1", TestBackend.post("login", "email", user.getString("email"), "password", "next").getString("status"));
        // Confirming the success dialog closes the change-password screen.
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.class.getName()));
    }
}
