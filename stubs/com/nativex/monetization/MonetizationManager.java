/*
 * Stand-in for NativeX's MonetizationManager (served by no registry): a session can be started,
 * but no ad is ever ready here.
 */
package com.nativex.monetization;

import android.app.Activity;

import com.nativex.monetization.enums.NativeXAdPlacement;

public final class MonetizationManager {
    /**
     * What showReadyAd reports to.
     */
    public interface AdEventListener {
    }

    public static void createSession(Activity activity, String appId) {
    }

    /**
     * Always false here; the SDK turns true once an ad is cached.
     */
    public static boolean isAdReady(NativeXAdPlacement placement) {
        return false;
    }

    public static void showReadyAd(Activity activity, NativeXAdPlacement placement, AdEventListener listener) {
    }
}
