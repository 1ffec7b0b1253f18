/*
 * Stand-in for AppUpdater's UpdateFrom (served by no registry): where the latest version is
 * asked for.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * Only GOOGLE_PLAY; the library has more.
     */
    GOOGLE_PLAY
}
