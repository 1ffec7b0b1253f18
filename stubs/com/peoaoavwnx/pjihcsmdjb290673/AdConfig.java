/*
 * Stand-in for the video ad SDK's settings (served by no registry): it keeps the API key and
 * whether ads are cached before they are shown; the other settings have no effect here.
 */
package com.peoaoavwnx.pjihcsmdjb290673;

public final class AdConfig {
    static String apiKey;
    static boolean caching;

    public enum AdType {
        smartwall, bOP
    }

    public static void setAppId(int appId) {
    }

    public static void dR(String apiKey) {
        AdConfig.apiKey = apiKey;
    }

    /** Caching on or off. */
    public static void au(boolean caching) {
        AdConfig.caching = caching;
    }

    public static void at(boolean testMode) {
    }

    public static void cK(int gender) {
    }

    /** Whether caching is on, as au set it. */
    public static boolean vL() {
        return caching;
    }

    /** Banners are enabled once an API key is set. */
    public static boolean isEnabled() {
        return apiKey != null;
    }
}
