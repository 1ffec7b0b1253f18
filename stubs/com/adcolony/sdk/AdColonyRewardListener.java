/*
 * Stand-in for AdColony's reward listener (served by no registry).
 */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
