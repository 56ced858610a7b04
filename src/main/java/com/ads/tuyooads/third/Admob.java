/*
 * Wraps Google Mobile Ads for banner, interstitial and rewarded video ads and forwards each SDK
 * callback to the caller's listener interfaces. onActivityCreate stores the activity that init
 * hands to MobileAds.initialize and that destroy hands to the rewarded ad, while each load method
 * builds its ad on the activity passed to it. Each load keeps the newest ad object in a field, so
 * the matching show method acts on whatever the last load created, and rewardedShow and
 * interstitialShow need their load to have run first. destroy releases the rewarded ad and the
 * most recent banner.
 */
package com.ads.tuyooads.third;

import android.app.Activity;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.utils.SDKLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Admob implements SdkInterstitial, SdkRewarded {


    /**
     * Set only by onActivityCreate and read only by init and destroy, so it is null until
     * onActivityCreate runs.
     */
    private Activity mActivity;
    /**
     * The instance returned by MobileAds.getRewardedVideoAdInstance for the activity given to
     * rewardedLoad; reassigned on every rewardedLoad.
     */
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Replaced by each interstitialLoad and read by interstitialShow.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;


    /**
     * Stores the activity that init and destroy use. It must run before init, because
     * MobileAds.initialize receives this field.
     */
    public void onActivityCreate(Activity activity) {
        mActivity = activity;
        SDKLog.i("==========> onActivityCreate " + activity);
    }


    /**
     * Reports success with AlriTraChannel.ADMOB as soon as MobileAds.initialize returns, without
     * waiting for any completion callback. Any exception in the try block, including one thrown by
     * the success callback itself, is reported as a failure with code -1 and the exception
     * message.
     */
    public void init(ProviderConfig config, final ThirdSDKManger.HInitListener listener) {
        try {
            MobileAds.initialize(mActivity, config.getAppId());
            listener.onInitializationSuccess(AlriTraChannel.ADMOB);
        } catch (Exception e) {
            listener.onInitializationFailed(-1, e.getMessage(), AlriTraChannel.ADMOB);
            e.printStackTrace();
        }
    }

    /**
     * The banner is built on the activity passed here, not on mActivity. Each call replaces
     * adView, and destroy only reaches the latest one.
     */
    public void loadBanner(Activity activity, AdConfig config, String unit, final BannerListener listener) {
        // The final local copy lets the listener below hand back the view built by this call, even
        // after a later loadBanner has reassigned adView.
        final AdView view = adView = new AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unit);
        // Only close, load failure, load and click reach the BannerListener; a close is reported
        // as a collapse, and a failure carries the fixed message "fail" with the SDK error code.
        // Left-application, opened and impression events are only logged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                SDKLog.i("Admob banner onAdClosed");
                listener.onBannerCollapsed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onBannerFailed("fail", errorCode);
                SDKLog.i("Admob banner onAdFailedToLoad:" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                SDKLog.i("Admob banner onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                SDKLog.i("Admob banner onAdOpened");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                SDKLog.i("Admob banner onAdLoaded");
                super.onAdLoaded();
                // This class never attaches the view to a layout. The listener receives it, the
                // view this load built, for placement.
                listener.onBannerLoaded(view);
            }

            @Override
            public void onAdClicked() {
                SDKLog.i("Admob banner onAdClicked");
                super.onAdClicked();
                listener.onBannerClicked();
            }

            @Override
            public void onAdImpression() {
                SDKLog.i("Admob banner onAdImpression");
                super.onAdImpression();
            }
        });
        // The request starts only after size, unit id and listener are set, so every load result
        // reaches the listener above.
        adView.loadAd(adRequest);
    }

    /**
     * Each call builds a new InterstitialAd on the given activity and replaces the field; the
     * earlier object is not destroyed here.
     */
    public void interstitialLoad(Activity activity, AdConfig config, String unit, final InterstitialListener listener) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(unit);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Opening the ad is reported as shown, and a load failure is reported with the message
        // "fail" plus the SDK error code. Left-application and impression events are only logged.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                SDKLog.i("Admob interstitial onAdClosed");
                listener.onInterstitialClosed();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                SDKLog.i("Admob interstitial onAdFailedToLoad" + errorCode);
                super.onAdFailedToLoad(errorCode);
                listener.onInterstitialFailed("fail", errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                SDKLog.i("Admob interstitial onAdLeftApplication");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                SDKLog.i("Admob interstitial onAdOpened");
                listener.onInterstitialShown();
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                SDKLog.i("Admob interstitial onAdLoaded");
                super.onAdLoaded();
                listener.onInterstitialLoaded();
            }

            @Override
            public void onAdClicked() {
                SDKLog.i("Admob interstitial onAdClicked");
                super.onAdClicked();
                listener.onInterstitialClicked();
            }

            @Override
            public void onAdImpression() {
                SDKLog.i("Admob interstitial onAdImpression");
                super.onAdImpression();
            }
        });
    }

    /**
     * The rewarded ad comes from MobileAds.getRewardedVideoAdInstance for the given activity
     * rather than from a constructor, and the field points to it after each call.
     */
    public void rewardedLoad(Activity activity, final AdConfig config, String unit, final RewardedVideosListener listener) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

        rewardedVideoAd.loadAd(unit, new AdRequest.Builder().build());
        // Loaded, started, closed and completed map to the matching listener calls; leaving the
        // application is reported as a click. Opened and onRewarded only log, so the caller's
        // reward signal is the completion call.
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                SDKLog.i("Admob rewarded onRewardedVideoAdLoaded");
                listener.onRewardedVideoLoadSuccess();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                SDKLog.i("Admob rewarded onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                SDKLog.i("Admob rewarded onRewardedVideoStarted");
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onRewardedVideoAdClosed() {
                SDKLog.i("Admob rewarded onRewardedVideoAdClosed");
                listener.onRewardedVideoClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                SDKLog.i("Admob rewarded onRewarded");
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                listener.onRewardedVideoClicked();
                SDKLog.i("Admob rewarded onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                SDKLog.i("Admob rewarded onRewardedVideoAdFailedToLoad");
                listener.onRewardedVideoLoadFailure("fail", errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {
                SDKLog.i("Admob rewarded onRewardedVideoCompleted");
                // config is captured as final, so completion reports the extra of the config
                // passed to this load.
                listener.onRewardedVideoCompleted(config.getExtra());

            }
        });

    }

    /**
     * Shows only once isLoaded is true; otherwise it returns silently with no listener call.
     * rewardedVideoAd is not null-checked, so rewardedLoad must have run first.
     */
    public void rewardedShow() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Same rule as rewardedShow: no show and no callback unless the ad has loaded, and
     * interstitialLoad must have run first.
     */
    public void interstitialShow() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * The rewarded ad is destroyed with mActivity, the activity from onActivityCreate, not with
     * the activity passed to rewardedLoad.
     */
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(mActivity);
        }
        if (adView != null) {
            adView.destroy();
        }
    }

}
