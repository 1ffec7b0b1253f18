/*
 * Stand-in for NativeX's ad placements (served by no registry).
 */
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    Game_Launch
}
