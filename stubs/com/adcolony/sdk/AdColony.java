/*
 * Stand-in for the AdColony SDK (served by no registry). It has no video network behind it: a
 * request for the zone given to configure() is filled with an interstitial that plays nothing,
 * any other zone is not filled. Outcomes are posted to the main looper.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

public final class AdColony {
    static AdColonyRewardListener rewardListener;
    private static List<String> zoneIds;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        // Only the zone IDs are kept; the activity, options and app ID are ignored, though the SDK
        // uses them to start.
        AdColony.zoneIds = Arrays.asList(zoneIds);
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneIds != null && zoneIds.contains(zoneId)) {
                    listener.onRequestFilled(new AdColonyInterstitial(listener));
                } else {
                    listener.onRequestNotFilled(new AdColonyZone());
                }
            }
        });
        return true;
    }
}
