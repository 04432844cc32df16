/*
 * Loads and shows a single AdMob interstitial. initAdmobInterstitial must run first: until then
 * admobInterstitial is null and every request or show call does nothing. Each time the ad closes,
 * the listener loads the next one. showAd shows the loaded ad only with a given chance.
 */
package com.zalsabex.okey101.module;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdmobModule {
    public static final String TAG = "AdmobModule";
    final Random random = new Random();
    InterstitialAd admobInterstitial;

    public void initAdmobInterstitial(Context context,String adMobId) {
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(adMobId);
        admobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next show.
                requestAdmobInterstitial();
            }
        });

        requestAdmobInterstitial();
    }
    private void requestAdmobInterstitial() {
        if(admobInterstitial != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            admobInterstitial.loadAd(adRequest);
        }
    }

    private void showInterstitialAd() {
        // When no ad is loaded yet, the show is skipped silently and nothing is queued.
        if(admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }
    private void showAdOnEndGame() {
        // Only rand 31 to 64 pass, so 34 of the 100 values show the ad.
        int rand = random.nextInt(100);
        if (rand > 30 && rand < 65) {
            showInterstitialAd();
        }
    }

    private void showAdOnBackToHome() {
        int rand = random.nextInt(100);
        // Rand 0 to 19 or 71 to 99 pass, so 49 of the 100 values show the ad.
        if (rand > 70 || rand < 20) {
            showInterstitialAd();
        }
    }

    // Shows the interstitial with the given chance in percent
    public void showAd(int probability) {
        // For example, probability 30 gives randomlimit 70, so rand 70 to 99 show the ad, 30 of
        // 100. Probability 0 never shows it; 100 or more always tries.
        int randomlimit = 100 - probability;
        int rand = random.nextInt(100);
        if (rand >= randomlimit) {
            showInterstitialAd();
        }
    }

    public void onDestroy() {
        if(admobInterstitial != null) {
            // Removing the listener stops a later close from starting a new load.
            admobInterstitial.setAdListener(null);
        }
    }
}
