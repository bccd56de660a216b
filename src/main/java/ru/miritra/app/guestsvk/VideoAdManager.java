package ru.miritra.app.guestsvk;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Tries to keep one rewarded video ad ready for the app. init binds the ad object to an activity,
 * registers this class as its listener and starts the first load. Closing an ad starts a fresh
 * load, and a failed load is retried after five seconds. When the viewer earns the reward, the
 * callback set through setOnRewardListener runs.
 */
public class VideoAdManager implements RewardedVideoAdListener {


    public interface OnRewardVideo{
        void onReward();
    }


    private static VideoAdManager instance;

    public RewardedVideoAd mRewardedVideoAd;
    private  OnRewardVideo onRewardListener;

    private VideoAdManager(){

    }

    public void setOnRewardListener(OnRewardVideo listener) {
        this.onRewardListener = listener;
    }


    /**
     * Created lazily on the first call, after which every caller shares this instance and its ad
     * object.
     */
    public static VideoAdManager getInstance(){
        if (instance == null){
            instance = new VideoAdManager();
        }

        return instance;
    }

    /**
     * Must run before any other method touches mRewardedVideoAd, since it stays null until here.
     */
    public void init(AppCompatActivity activity){

        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("VIDEO", "onRewardedVideoAdLoaded loaded:"+mRewardedVideoAd.isLoaded());

    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("VIDEO", "onRewardedVideoAdOpened loaded:"+mRewardedVideoAd.isLoaded());
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("VIDEO", "onRewardedVideoStarted loaded:"+mRewardedVideoAd.isLoaded());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.d("VIDEO", "onRewardedVideoAdClosed loaded:"+mRewardedVideoAd.isLoaded());
        // Reloads right after a close so the next request finds a new ad.
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.d("VIDEO", "onRewarded loaded:"+mRewardedVideoAd.isLoaded());
        // A listener must be set before any reward arrives.
        onRewardListener.onReward();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("VIDEO", "onRewardedVideoAdLeftApplication loaded:"+mRewardedVideoAd.isLoaded());
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("VIDEO", "onRewardedVideoAdFailedToLoad loaded:"+mRewardedVideoAd.isLoaded());

        if (!mRewardedVideoAd.isLoaded()){
            // A retry is scheduled only when no ad is loaded at this moment; the Handler posts to
            // the looper of the thread running this callback, 5000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadRewardedVideoAd();
                }
            },5000);
        }
    }

    public void loadRewardedVideoAd() {
        Log.d("VIDEO", "loadRewardedVideoAd loaded:"+ mRewardedVideoAd.isLoaded());
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }


}
