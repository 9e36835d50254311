/*
 * Stand-in for the mobile ads SDK's reward item (no ad network here).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
