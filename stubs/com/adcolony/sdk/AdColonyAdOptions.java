/*
 * Stand-in for AdColony's ad options (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyAdOptions {
    boolean confirmationDialog;
    boolean resultsDialog;
    AdColonyUserMetadata userMetadata;

    public AdColonyAdOptions enableConfirmationDialog(boolean enabled) {
        confirmationDialog = enabled;
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enabled) {
        resultsDialog = enabled;
        return this;
    }

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata userMetadata) {
        this.userMetadata = userMetadata;
        return this;
    }
}
