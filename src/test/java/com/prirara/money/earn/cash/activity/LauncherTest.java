/*
 * Checks that the package's launch intent targets LoginActivity, and that starting that activity
 * from the intent shows every sign-in field and button.
 */
package com.prirara.money.earn.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.cash.earn.money.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherActivityShowsTheSignInForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // The class is loaded from the intent's component name, so the activity started is the one
        // the manifest resolves; setup() runs it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // isShown() is true only when the view and all its ancestors are visible in an attached
        // window.
        for (int id : new int[]{R.id.signin_username_et, R.id.signin_password_et, R.id.signin_btn, R.id.signin_signup_btn, R.id.tv_forget_password}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
