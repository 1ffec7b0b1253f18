/*
 * Stand-in for the survey panel SDK's Position (served by no registry): where the indicator and
 * the panel sit.
 */
package com.pollfish.constants;

public enum Position {
    TOP_LEFT, BOTTOM_LEFT, MIDDLE_LEFT, TOP_RIGHT, BOTTOM_RIGHT, MIDDLE_RIGHT
}
