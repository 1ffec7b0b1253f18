/*
 * Stand-in for the survey panel SDK's view status (served by no registry): what the overlay
 * shows.
 */
package com.pollfish.constants;

public enum a {
    NOTHING_SHOWN, INDICATOR_SHOWN, PANEL_OPEN
}
