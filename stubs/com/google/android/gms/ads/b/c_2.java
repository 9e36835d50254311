/*
 * Stand-in for the mobile ads SDK's rewarded video listener (the ads SDK is not served).
 */
package com.google.android.gms.ads.b;

public interface c_2 {

    void a();

    void b();

    void c();

    void d();

    void a(a_2 reward);

    void e();

    void a(int errorCode);
}
