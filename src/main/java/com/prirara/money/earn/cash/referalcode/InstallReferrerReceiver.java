/*
 * Keeps the referrer extra of each broadcast in a static field and saves it under ReferralCode
 * only when it is exactly eight characters long.
 */
package com.prirara.money.earn.cash.referalcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class InstallReferrerReceiver extends BroadcastReceiver {

    public static String referrerCode;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Overwritten on every broadcast, even by null or a rejected length.
        referrerCode = intent.getStringExtra("referrer");
        if(referrerCode!=null)
        {
            if(referrerCode.length()==8)
            {
                SharedPreferences prefs = context.getSharedPreferences("ReferralCodeDetailes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ReferralCode", ""+referrerCode);
                // commit writes before onReceive returns.
                editor.commit();
            }
        }
    }
}
