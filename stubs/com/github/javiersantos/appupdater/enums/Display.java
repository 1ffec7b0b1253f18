/*
 * Stand-in for AppUpdater's Display (served by no registry): how an update is shown.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    /**
     * Only DIALOG; the library has more.
     */
    DIALOG
}
