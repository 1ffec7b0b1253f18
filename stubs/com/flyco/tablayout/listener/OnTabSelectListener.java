/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (served by no registry): told when a tab is
 * tapped.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /**
     * Lacks the library's onTabReselect.
     */
    void onTabSelect(int position);
}
