/*
 * Stand-in for AdColony's user metadata (served by no registry).
 */
package com.adcolony.sdk;

public final class AdColonyUserMetadata {
    /**
     * Setters drop their values here.
     */
    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserEducation(String education) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }
}
