/*
 * Stand-in for AdColony's ad options (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyAdOptions {
    /**
     * Every setter ignores its argument and only returns this.
     */
    public AdColonyAdOptions enableConfirmationDialog(boolean enabled) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enabled) {
        return this;
    }

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        return this;
    }
}
