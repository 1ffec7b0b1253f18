/*
 * Stand-in for the video ad SDK's URL table (served by no registry): a URL comes from the system
 * property "ad.<key>.url" when it is set (pointing at this machine), else it is the default the
 * caller hands in.
 */
package com.peoaoavwnx.pjihcsmdjb290673;

import android.content.Context;

public final class Url {

    public enum UrlKey {
        videoreq
    }

    public static void bm(Context context) {
    }

    public static String a(UrlKey key, String defaultUrl) {
        return System.getProperty("ad." + key.name() + ".url", defaultUrl);
    }
}
