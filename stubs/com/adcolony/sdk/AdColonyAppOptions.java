/*
 * Stand-in for AdColony's app options (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyAppOptions {
    String userId;

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }
}
