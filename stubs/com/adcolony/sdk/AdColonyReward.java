/*
 * Stand-in for AdColony's reward (served by no registry).
 */
package com.adcolony.sdk;

/**
 * Holds no amount or name, unlike the SDK's reward.
 */
public final class AdColonyReward {
}
