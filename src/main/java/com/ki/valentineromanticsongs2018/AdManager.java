package com.ki.valentineromanticsongs2018;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.f;
import com.significantinfotech.valentinesongs2017.R;

/**
 * Process-wide singleton that counts show requests and keeps the cooldown timer and interstitialAd
 * in static fields.
 */
public class AdManager implements com.google.android.gms.ads.b.c_2 {

    private static AdManager instance;
    int showCount = 0;
    public static boolean canShowAd = true;
    public static CountDownTimer cooldownTimer;
    private static f interstitialAd;
    private com.google.android.gms.ads.b.b_2 rewardedAd;

    c_2 adRequest;

    /**
     * Created lazily on first call. initialize(context) must run before showAdIfDue, since
     * interstitialAd stays null until then.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();

        return instance;
    }

    public void initialize(Context context) {

     // 30000 ms in total, ticking every 1000 ms, so a 30 second countdown with 30 ticks.
     cooldownTimer = new CooldownTimer(30000, 1000);
        cooldownTimer.start();

        //initialize interstitial ad
        interstitialAd = new f(context);
        interstitialAd.a(context.getResources().getString(R.string.interstial_ad_unit_id));
        adRequest = new c_2.a_2().a();
        interstitialAd.a(adRequest);
        // Both callbacks that request a new load also restart the cooldown, so the next show uses
        // a freshly requested ad.
        interstitialAd.a(new com.google.android.gms.ads.a_2() {

            @Override
            public void c() {
                //load a new ad request and reset the cooldown timer
                interstitialAd.a(adRequest);
                restartCooldown();
                super.c();
            }

            @Override
            public void a() {
            }

            @Override
            public void a(int i) {
                //load new ad request and reset the cooldown timer
                interstitialAd.a(adRequest);
                restartCooldown();
                super.a(i);
            }
        });
    }

    // Shows the interstitial on every third call while one is loaded
    public f showAdIfDue(Context context) {
        // Calls made while nothing is loaded or canShowAd is false return early and are not
        // counted.
        if (!interstitialAd.a() || !canShowAd)
            return null;
        showCount++;
        // Only every third counted call shows the ad. Counted calls 1 and 2 do nothing, call 3
        // shows and resets to 0, then call 6 shows.
        if (showCount == 3) {
            showCount = 0;
            interstitialAd.b();

            restartCooldown();
        }
        // Always returns null, whether or not the ad was shown.
        return null;
    }


    private void loadRewardedAd() {

        rewardedAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new c_2.a_2().a());
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {
        loadRewardedAd();
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        loadRewardedAd();
    }

    @Override
    public void a(com.google.android.gms.ads.b.a_2 reward) {

    }

    @Override
    public void e() {

    }

    @Override
    public void a(int i) {
        loadRewardedAd();
    }

    //used to restart the ad cooldown timer
    public void restartCooldown(){
        canShowAd = false;
        // The old timer is cancelled before the static field is replaced, so only one countdown
        // keeps running.
        cooldownTimer.cancel();
        cooldownTimer = new CooldownTimer(30000, 1000);
        cooldownTimer.start();
    }

    /**
     * Inner class that writes the shared static canShowAd flag on each tick and on finish.
     */
    public class CooldownTimer extends CountDownTimer {
        public CooldownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            canShowAd = true;

            Log.e("time", "off");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            canShowAd = false;

            Log.e("timer", "on");
        }
    }
}
