/*
 * Stand-in for Google Mobile Ads' AdListener (served by no registry): the outcome of an ad load.
 */
package com.google.android.gms.ads;

/**
 * Lacks onAdOpened and the SDK's other callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
