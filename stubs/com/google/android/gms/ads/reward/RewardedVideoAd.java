/*
 * Stand-in for Google Mobile Ads' RewardedVideoAd (served by no registry). A load is posted to the
 * main looper and reads the listener when it runs; a load asked while one is pending is that same
 * load. It loads unless noFill is set (a test's own switch). show() plays no video: it runs the
 * opened, started, rewarded and closed callbacks; with closedEarly (a test's own switch) the
 * video is closed before its reward.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {
    public static boolean noFill;
    public static boolean closedEarly;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    private boolean loading;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit ID and request are ignored; only noFill decides.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        if (loading) {
            return;
        }
        loading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = !noFill;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(3);
                }
            }
        });
    }

    public void show() {
        if (!loaded || listener == null) {
            return;
        }
        loaded = false;
        // All callbacks run synchronously in show(), not over a playback as in the SDK.
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        if (!closedEarly) {
            listener.onRewarded(new RewardItem() {
            });
        }
        listener.onRewardedVideoAdClosed();
    }
}
