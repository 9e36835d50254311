/*
 * Stand-in for the mobile ads SDK's rewarded video ad (the ads SDK is not served).
 */
package com.google.android.gms.ads.b;

import com.google.android.gms.ads.c_2;

public interface b_2 {

    // Loads an ad for the unit id.
    void a(String adUnitId, c_2 request);
}
