/*
 * Stand-in for the SuperRewards offer wall (served by no registry): it has no offers to give
 * here and says so.
 */
package com.playerize.superrewards;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Toast;

public final class SuperRewards {

    public SuperRewards(Resources resources, String packageName) {
    }

    public void showOffers(Activity activity, String ownerId, String userId) {
        Toast.makeText(activity, "No offers available", Toast.LENGTH_SHORT).show();
    }
}
