/*
 * Stand-in for Google Mobile Ads' RewardItem (served by no registry): the reward of a watched
 * video.
 */
package com.google.android.gms.ads.reward;

/**
 * Has no amount or type, unlike the SDK's.
 */
public interface RewardItem {
}
