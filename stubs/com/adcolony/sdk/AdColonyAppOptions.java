/*
 * Stand-in for AdColony's app options (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyAppOptions {
    /**
     * Ignores the user ID.
     */
    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
