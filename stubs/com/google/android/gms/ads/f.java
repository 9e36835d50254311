/*
 * Stand-in for the mobile ads SDK's interstitial ad (the ads SDK is not served). A load fills it
 * with a blank ad and a show closes it at once. Each callback is posted to the main looper, never
 * called inline, as callers set the listener after asking for the load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private boolean loaded = false;

    public f(Context context) {
    }

    // Sets the ad unit id.
    public void a(String adUnitId) {
    }

    // Loads an ad.
    public void a(c_2 request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null)
                    listener.a();
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    // Whether an ad is loaded.
    public boolean a() {
        return loaded;
    }

    // Shows the loaded ad, which is closed at once.
    public void b() {
        if (!loaded)
            return;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.c();
            }
        });
    }
}
