/*
 * Checks the sign-in, sign-up, forgot-password and referral screens against the local server under
 * Robolectric. Each test creates its users through TestBackend, types into a screen's fields and
 * clicks, then waits for the server's answer to appear as a started activity, toast or
 * SweetAlertDialog. The latest toast, latest dialog and next started activity are global shadow
 * state, so tests reset them between attempts and use fresh random e-mails. Results are also
 * checked on the server through TestBackend.post and in the UserDetailes preferences.
 */
package com.prirara.money.earn.cash.activity;

import static com.prirara.money.earn.cash.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.example.ApiRequest;

import com.prirara.cash.earn.money.R;
import com.prirara.money.earn.cash.TestBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Reading this field runs TestBackend's setup, so the server and its URL properties are ready
     * before any screen is built.
     */
    static final Object SERVER = TestBackend.SERVER;
    Context context;

    @Before
    public void setUp() {
        // Also sets ANDROID_ID, which the app reads.
        context = TestBackend.context();
    }

    static String newEmail() {
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity any screen started, once the server has answered. */
    static Intent nextStarted() throws Exception {
        // The application-wide shadow sees activities started from any context.
        final ShadowApplication shadow = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept in next[0]
        // inside the condition rather than asked for again afterwards.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    static void assertProgressShownAndDismissed() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog must be the app's progress dialog and must already be dismissed, which
        // shows the request finished. reset clears it so a later check doesn't see this one.
        assertTrue(progress instanceof ApiRequest.TransparentProgressDialog);
        assertFalse(progress.isShowing());
        ShadowDialog.reset();
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() throws Exception {
        String email = newEmail();
        JSONObject user = TestBackend.signUp("Ann", email, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.signin_username_et, email);
        type(login, R.id.signin_password_et, "secret1");
        login.findViewById(R.id.signin_btn).performClick();

        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // New task plus clear task means the main screen replaces the login screen rather than
        // sitting above it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertProgressShownAndDismissed();
        SharedPreferences details = context.getSharedPreferences("UserDetailes", 0);
        assertEquals(user.getString("user_id"), details.getString("UserId", ""));
        assertEquals("Ann", details.getString("Name", ""));
        // login_id comes from the server reply, not from anything typed.
        assertEquals(user.getString("login_id"), details.getString("login_id", ""));
    }

    @Test
    public void signInRefusalsShowAMessageAndStay() throws Exception {
        String email = newEmail();
        TestBackend.signUp("Bob", email, "right");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.signin_username_et, email);
        login.findViewById(R.id.signin_btn).performClick();
        // The missing password is reported at once, with no waiting, so this check happens before
        // any request.
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        type(login, R.id.signin_username_et, "not-an-email");
        type(login, R.id.signin_password_et, "right");
        login.findViewById(R.id.signin_btn).performClick();
        // The bad e-mail format is also refused before any request.
        assertEquals("Invalid Email Address", ShadowToast.getTextOfLatestToast());

        // A wrong password and an unknown e-mail must get the same message.
        for (String[] attempt : new String[][]{{email, "wrong"}, {newEmail(), "right"}}) {
            // Clears the previous toast so waitFor waits for this attempt's answer.
            ShadowToast.reset();
            type(login, R.id.signin_username_et, attempt[0]);
            type(login, R.id.signin_password_et, attempt[1]);
            login.findViewById(R.id.signin_btn).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
            assertProgressShownAndDismissed();
        }
        // No refused attempt may have opened another screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signUpFromTheLoginScreenStoresTheUserAndAsksForAReferralCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signin_signup_btn).performClick();
        // The intent the sign-up button started is used to build the sign-up screen, so the screen
        // gets the same extras.
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        String email = newEmail();
        type(signUp, R.id.signup_name_et, "Cleo");
        type(signUp, R.id.signup_email_et, email);
        type(signUp, R.id.signup_phone_et, "5550123");
        type(signUp, R.id.signup_password_et, "pw");
        signUp.findViewById(R.id.signup_btn).performClick();

        Intent next = nextStarted();
        assertEquals(ReferrActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromSignup", false));
        assertEquals(email, context.getSharedPreferences("UserDetailes", 0).getString("Email", ""));
        assertEquals("5550123", context.getSharedPreferences("UserDetailes", 0).getString("PhoneNumber", ""));
        // The server accepts the new credentials, which shows the account really exists there.
        assertEquals("1", TestBackend.post("login", "email", email, "password", "pw").getString("status"));

        // A second sign-up with the same e-mail and no phone number must be refused by the server.
        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(again, R.id.signup_name_et, "Cleo");
        type(again, R.id.signup_email_et, email);
        type(again, R.id.signup_password_et, "pw");
        again.findViewById(R.id.signup_btn).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        String email = newEmail();
        TestBackend.signUp("Dan", email, "pw");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), intent.getComponent().getClassName());
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();

        // A registered address must give a success dialog that names it, and an unknown one an
        // error dialog saying "not registered".
        for (Object[] attempt : new Object[][]{{email, SweetAlertDialog.SUCCESS_TYPE}, {newEmail(), SweetAlertDialog.ERROR_TYPE}}) {
            type(forgot, R.id.forgot_email_et, (String) attempt[0]);
            forgot.findViewById(R.id.forgot_btn).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
            SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(attempt[1], alert.getAlerType());
            // The == check is true only for the first attempt, whose element is the very email
            // string object.
            assertTrue(alert.getContentText().contains(attempt[0] == email ? email : "not registered"));
            alert.dismiss();
            // Dismissing and resetting makes the next waitFor wait for a new dialog.
            ShadowDialog.reset();
        }
        forgot.findViewById(R.id.login_account).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        // The login link opens LoginActivity and finishes this screen.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void installReferrerPrefillsTheReferralCodeThatCreditsTheReferrer() throws Exception {
        JSONObject referrer = TestBackend.signUp("Eve", newEmail(), "pw");
        JSONObject user = TestBackend.signUp("Finn", newEmail(), "pw");
        // Stores the user that will apply the code.
        context.getSharedPreferences("UserDetailes", 0).edit().putString("UserId", user.getString("user_id")).commit();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName());
        // A short value is broadcast first, then the referrer's real login_id. The field must end
        // up holding the second value.
        context.sendBroadcast(new Intent(broadcast).putExtra("referrer", "SHORT"));
        context.sendBroadcast(new Intent(broadcast).putExtra("referrer", referrer.getString("login_id")));
        // Runs the receivers for both broadcasts before the referral screen reads what they
        // stored.
        ShadowLooper.idleMainLooper();

        ReferrActivity referr = Robolectric.buildActivity(ReferrActivity.class).setup().get();
        EditText code = referr.findViewById(R.id.edit_refferal_code);
        assertEquals(referrer.getString("login_id"), code.getText().toString());
        referr.findViewById(R.id.txt_submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog applied = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, applied.getAlerType());
        // The screen stays open until the success dialog is confirmed.
        assertFalse(referr.isFinishing());
        applied.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(referr.isFinishing());
        // The server shows the referrer with a balance of 50 after the code is applied.
        assertEquals(50, TestBackend.post("user_details", "user_id", referrer.getString("user_id")).getInt("balance"));
    }

    @Test
    public void referralCodeRefusalsAndSkip() throws Exception {
        JSONObject user = TestBackend.signUp("Gus", newEmail(), "pw");
        context.getSharedPreferences("UserDetailes", 0).edit().putString("UserId", user.getString("user_id")).commit();
        ReferrActivity referr = Robolectric.buildActivity(ReferrActivity.class).setup().get();
        type(referr, R.id.edit_refferal_code, "   ");
        referr.findViewById(R.id.txt_submit).performClick();
        // A code of spaces is refused with a toast, without waiting for any server reply.
        assertEquals("Please Enter valid Referral Code", ShadowToast.getTextOfLatestToast());

        // An unknown code and the user's own code must each get an error dialog and leave the
        // screen open.
        for (String bad : new String[]{"ZZZZZZZZ", user.getString("login_id")}) {
            ShadowDialog.reset();
            type(referr, R.id.edit_refferal_code, bad);
            referr.findViewById(R.id.txt_submit).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
            assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
            assertFalse(referr.isFinishing());
        }
        // Skip is tried on a fresh screen and needs no code.
        ReferrActivity skipping = Robolectric.buildActivity(ReferrActivity.class).setup().get();
        skipping.findViewById(R.id.txt_skip).performClick();
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(skipping).getNextStartedActivity().getComponent().getClassName());
    }
}
