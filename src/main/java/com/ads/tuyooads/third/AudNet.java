/*
 * Wraps Facebook Audience Network for banner, interstitial and rewarded video ads and turns its
 * callbacks into the same listener interfaces. onActivityCreate starts the SDK asynchronously and
 * only logs the result, while init just registers a test device in debug mode and reports success
 * at once. Interstitial and rewarded loads destroy any earlier ad before they create a new one,
 * and the show methods check for null, loaded and not invalidated, so calling show before load
 * does nothing. destroy releases all three held ads.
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

public class AudNet implements SdkInterstitial, SdkRewarded {
    /**
     * Each field holds the ad from the most recent load of its kind and stays null until that load
     * runs.
     */
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;
    private AdView adView;

    public void onActivityCreate(Activity activity) {
        // The initialization result is only logged; nothing waits for it, and init reports success
        // whatever the outcome.
        AudienceNetworkAds
                .buildInitSettings(activity)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult result) {
                        SDKLog.i("AudNet OnCreate initListener:" + result.isSuccess() + ",msg:" + result.getMessage());
                    }
                })
                .initialize();
        AudienceNetworkAds.isInAdsProcess(activity);
    }


    public void init(ProviderConfig config, final ThirdSDKManger.HInitListener listener) {
        // A test device is added only in debug mode. A null test id is passed as an empty string.
        if (config.isDebug()) {
            AdSettings.addTestDevice(config.getTest() == null ? "" : config.getTest());
        }
        // Success is reported unconditionally with AlriTraChannel.FACEBOOK, without checking the
        // result of the SDK start.
        listener.onInitializationSuccess(AlriTraChannel.FACEBOOK);
    }

    public void loadBanner(Activity activity, AdConfig config, String bannerId, final BannerListener listener) {
        // A fixed-height 50dp banner. Each call replaces adView, and destroy only reaches the
        // latest one.
        adView = new AdView(activity, bannerId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SDKLog.i("facebook banner onError" + ad + ",Error:" + adError.getErrorMessage());
                listener.onBannerFailed(adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SDKLog.i("facebook banner onAdLoaded");
                // This reads the adView field when the callback fires, so if a later loadBanner
                // has replaced the field, the newer view is what gets passed.
                listener.onBannerLoaded(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                SDKLog.i("facebook banner onAdClicked");
                listener.onBannerClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SDKLog.i("facebook banner onLoggingImpression");
            }
        });
        adView.loadAd();
    }

    public void interstitialLoad(Activity activity, AdConfig config, String interstitialId, final InterstitialListener listener) {
        // The earlier interstitial is destroyed before it is replaced, so the class holds at most
        // one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity, interstitialId);
        // Displayed maps to shown and dismissed to closed. Errors pass the SDK's own message and
        // code, and the impression event is only logged.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                SDKLog.i("facebook interstitial onInterstitialDisplayed");
                listener.onInterstitialShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                SDKLog.i("facebook interstitial onInterstitialDismissed");
                listener.onInterstitialClosed();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SDKLog.i("facebook interstitial onError" + ad + ", Error:" + adError.getErrorMessage());
                listener.onInterstitialFailed(adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SDKLog.i("facebook interstitial onAdLoaded");
                listener.onInterstitialLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                SDKLog.i("facebook interstitial onAdClicked");
                listener.onInterstitialClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                SDKLog.i("facebook interstitial onLoggingImpression");
            }
        });
        interstitialAd.loadAd();
    }

    public void rewardedLoad(Activity activity, final AdConfig config, String rewardedId, final RewardedVideosListener listener) {
        // As with the interstitial, the earlier rewarded ad is destroyed before a new one takes
        // its place.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        rewardedVideoAd = new RewardedVideoAd(activity, rewardedId);
        // Logging an impression is reported as the video starting. Every onError is reported as a
        // load failure with the SDK message and code, and completion passes config.getExtra() from
        // the config captured for this load.
        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                SDKLog.i("facebook rewarded onRewardedVideoCompleted");
                listener.onRewardedVideoCompleted(config.getExtra());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onRewardedVideoStarted();
                SDKLog.i("facebook rewarded onLoggingImpression");
            }

            @Override
            public void onRewardedVideoClosed() {
                SDKLog.i("facebook rewarded onRewardedVideoClosed");
                listener.onRewardedVideoClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                SDKLog.i("facebook rewarded onError:" + ad.getPlacementId() + ",Error:" + adError.getErrorMessage());
                listener.onRewardedVideoLoadFailure(adError.getErrorMessage(), adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                SDKLog.i("facebook rewarded onAdLoaded");
                listener.onRewardedVideoLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
                SDKLog.i("facebook rewarded onAdClicked");
                listener.onRewardedVideoClicked();
            }
        });
        // The user id and reward name from config are attached as RewardData before loadAd is
        // called.
        rewardedVideoAd.setRewardData(new RewardData(config.getUserId(), config.getRewardName()));
        rewardedVideoAd.loadAd();
    }

    public void rewardedShow() {
        // All three checks must pass before show. An ad that has loaded but been invalidated is
        // skipped silently, with no listener call.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded() && !rewardedVideoAd.isAdInvalidated())
            rewardedVideoAd.show();
    }

    public void interstitialShow() {
        if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        }
    }

    /**
     * The banner, interstitial and rewarded ad are released in that order. The fields keep their
     * references afterwards.
     */
    public void destroy() {

        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
    }
}
