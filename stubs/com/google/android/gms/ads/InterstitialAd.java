/*
 * Stand-in for Google Mobile Ads' InterstitialAd (served by no registry). It has no ads to give:
 * a load ends in onAdFailedToLoad, posted to the main looper, so a listener set after loadAd
 * still hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    /** AdRequest's ERROR_CODE_NO_FILL. */
    static final int NO_FILL = 3;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }

    /**
     * Does nothing; no ad ever loads here.
     */
    public void show() {
    }
}
