/*
 * Throttles interstitial ads through one shared instance. initialize starts a 30-second cooldown,
 * creates and loads the interstitial, and reloads it whenever it closes or fails to load.
 * showAdIfDue counts only the calls made while an ad is loaded and the cooldown has ended, and
 * shows the ad on the third such call. The static canShowAd flag is cleared on every cooldown tick
 * and set again when the timer finishes, and restartCooldown swaps in a fresh timer after each
 * show, close or failed load. initialize must run before showAdIfDue or restartCooldown, since
 * both use objects it creates.
 */
package com.ki.valentineromanticsongs2018;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.significantinfotech.valentinesongs2017.R;

public class AdManager implements RewardedVideoAdListener {

    private static AdManager instance;
    int showCount = 0;
    public static boolean canShowAd = true;
    public static CountDownTimer cooldownTimer;
    private static InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;

    AdRequest adRequest;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();

        return instance;
    }

    public void initialize(Context context) {

     // Starting the cooldown here means no interstitial can show during the first 30 seconds after
     // initialize.
     cooldownTimer = new CooldownTimer(30000, 1000);
        cooldownTimer.start();

        //initialize interstitial ad
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstial_ad_unit_id));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                //load a new ad request and reset the cooldown timer
                interstitialAd.loadAd(adRequest);
                restartCooldown();
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                //load new ad request and reset the cooldown timer
                interstitialAd.loadAd(adRequest);
                restartCooldown();
                super.onAdFailedToLoad(i);
            }
        });
    }

    // Shows the interstitial on every third call while one is loaded
    public InterstitialAd showAdIfDue(Context context) {
        // Calls made while no ad is loaded or during the cooldown return at once and do not
        // advance showCount. Example: with an ad loaded and the cooldown over, calls one and two
        // only raise the count to 1 and 2; the third resets it to 0, shows the ad and restarts the
        // cooldown. The method returns null in every case.
        if (!interstitialAd.isLoaded() || !canShowAd)
            return null;
        showCount++;
        if (showCount == 3) {
            showCount = 0;
            interstitialAd.show();

            restartCooldown();
        }
        return null;
    }


    private void loadRewardedAd() {

        rewardedAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem reward) {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedAd();
    }

    //used to restart the ad cooldown timer
    public void restartCooldown(){
        // canShowAd is cleared at once rather than on the first tick, and the old timer is
        // cancelled so its onFinish cannot set the flag back early.
        canShowAd = false;
        cooldownTimer.cancel();
        cooldownTimer = new CooldownTimer(30000, 1000);
        cooldownTimer.start();
    }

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
