/*
 * Stand-in for the video ad SDK's listener (served by no registry).
 */
package com.peoaoavwnx.pjihcsmdjb290673;

public interface AdListener {

    enum ErrorType {
        INTERNAL, NETWORK
    }

    void onAdLoaded();

    void onAdClosed();

    void onAdClicked();

    void tZ();

    void ua();

    /** An ad of this type is cached and can be shown. */
    void a(AdConfig.AdType adType);

    void a(ErrorType errorType, String message);
}
