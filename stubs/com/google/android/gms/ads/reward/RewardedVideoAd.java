/*
 * Stand-in for the mobile ads SDK's rewarded video ad (no ad network here).
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void loadAd(String adUnitId, AdRequest request);
}
