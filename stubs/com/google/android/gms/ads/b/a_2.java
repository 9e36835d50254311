/*
 * Stand-in for the mobile ads SDK's reward item (the ads SDK is not served).
 */
package com.google.android.gms.ads.b;

public interface a_2 {
}
