package ru.miritra.app.guestsvk;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Same as InterstitialAdManager, but with a second ad unit and a close callback.
 */
public class InterstitialAdManager2 extends AdListener {

    private static InterstitialAdManager2 instance;
    public InterstitialAd mInterstitialAd;

    /**
     * Holds only one listener; a later setOnAdClosed replaces the earlier one.
     */
    private OnAdClosed onClosedListener;

    public void setOnAdClosed(OnAdClosed listener) {
        this.onClosedListener = listener;
    }

    private InterstitialAdManager2() {

    }

    public static InterstitialAdManager2 getInstance(){
        if (instance == null) {
            instance = new InterstitialAdManager2();
        }
        return instance;
    }


    /**
     * Must run before loadInterstitialAd or any callback, since mInterstitialAd is null until
     * then.
     */
    public void init(AppCompatActivity activity) {
        mInterstitialAd = new InterstitialAd(activity);
// set the ad unit ID
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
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
        // A failed load is not retried here.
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
        // setOnAdClosed must have been called before an ad closes, since this is called without a
        // null check. The listener runs before the next load starts.
        onClosedListener.onClose();
        loadInterstitialAd();

    }


    /**
     * Callback run each time an interstitial from this manager closes.
     */
    public interface OnAdClosed{
        void onClose();
    }
}
