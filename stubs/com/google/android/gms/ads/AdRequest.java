/*
 * Stand-in for Google Mobile Ads' AdRequest (served by no registry): what an ad load asks for.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        /**
         * Ignores the device ID.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
