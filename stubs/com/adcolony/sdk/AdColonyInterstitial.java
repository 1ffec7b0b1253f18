/*
 * Stand-in for AdColony's interstitial (served by no registry): show() plays nothing; it opens,
 * rewards and closes at once.
 */
package com.adcolony.sdk;

public final class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        // Callbacks run synchronously in show(), with no playback between them, unlike the SDK.
        listener.onOpened(this);
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward());
        }
        listener.onClosed(this);
        return true;
    }
}
