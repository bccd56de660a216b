/*
 * Holds one lazily created shared instance that owns an interstitial ad and is also its listener.
 * init builds the ad for an activity, sets the unit id, registers this object for callbacks and
 * starts the first load. The callbacks only log whether an ad is loaded, except onAdClosed, which
 * starts a new load so another ad can be ready. init must run before loadInterstitialAd, since
 * both depend on mInterstitialAd.
 */
package ru.miritra.app.guestsvk;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager extends AdListener {

    private static InterstitialAdManager instance;
    /**
     * Null until init runs. Callers reach the ad directly through this field.
     */
    public InterstitialAd mInterstitialAd;



    private  InterstitialAdManager(){

    }

    public static InterstitialAdManager getInstance(){
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }


    public void init(AppCompatActivity activity) {
        // Calling init again replaces the ad object with one bound to the new activity.
        mInterstitialAd = new InterstitialAd(activity);
// set the ad unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd.setAdListener(this);
        loadInterstitialAd();
    }


    public void loadInterstitialAd() {

        Log.d("INTERSTITIAL", "loadInterstitialAd loaded:"+mInterstitialAd.isLoaded());
// Load ads into Interstitial Ads
    mInterstitialAd.loadAd(new AdRequest.Builder().build());


    }

    @Override
    public void onAdLoaded() {
        Log.d("INTERSTITIAL", "onAdLoaded loaded:"+mInterstitialAd.isLoaded());
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d("INTERSTITIAL", "onAdFailedToLoad loaded:"+mInterstitialAd.isLoaded());
    }

    @Override
    public void onAdOpened() {
        Log.d("INTERSTITIAL", "onAdOpened loaded:"+mInterstitialAd.isLoaded());
    }

    @Override
    public void onAdLeftApplication() {
        Log.d("INTERSTITIAL", "onAdLeftApplication loaded:"+mInterstitialAd.isLoaded());
    }

    @Override
    public void onAdClosed() {
        Log.d("INTERSTITIAL", "onAdClosed loaded:"+mInterstitialAd.isLoaded());
        loadInterstitialAd();

    }
}
