/*
 * Stand-in for the mobile ads SDK's ad listener (the ads SDK is not served).
 */
package com.google.android.gms.ads;

public abstract class a_2 {

    // The ad has loaded.
    public void a() {
    }

    // The ad was closed.
    public void c() {
    }

    // The ad failed to load.
    public void a(int errorCode) {
    }
}
