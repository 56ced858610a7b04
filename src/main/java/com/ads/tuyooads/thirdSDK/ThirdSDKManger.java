package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.third.Admob;
import com.ads.tuyooads.third.AudNet;
import com.ads.tuyooads.utils.SDKLog;

/** Starts the ad networks and registers those that started. */
public class ThirdSDKManger {

    /** Per-network result of init. */
    public interface HInitListener {
        void onInitializationSuccess(AlriTraChannel channel);

        void onInitializationFailed(int code, String msg, AlriTraChannel channel);
    }

    private static final ThirdSDKManger INS = new ThirdSDKManger();
    private final Admob admob = new Admob();
    private final AudNet audNet = new AudNet();
    private int pending;

    public static ThirdSDKManger getInstance() {
        return INS;
    }

    /**
     * Each network gets onActivityCreate before init, as both require. The listener hears once all
     * networks have answered: success if at least one started.
     */
    public void init(Activity activity, boolean debug, InitListener listener) {
        pending = 2;
        String admobAppId = metaData(activity, "com.google.android.gms.ads.APPLICATION_ID");
        final SdkRewarded admobRewarded = new OneAdAtATime(admob); // new each start: an earlier start's placements hear nothing
        admob.onActivityCreate(activity);
        admob.init(new ProviderConfig(AlriTraChannel.ADMOB.getChannel(), admobAppId, null, debug), new Hook(admob, () -> admobRewarded, listener));
        audNet.onActivityCreate(activity);
        // Audience Network holds an ad per RewardedVideoAd, AudNet one per object: each load gets its own object.
        audNet.init(new ProviderConfig(AlriTraChannel.FACEBOOK.getChannel(), null, null, debug), new Hook(audNet, AudNet::new, listener));
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return b == null ? null : b.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * AdMob holds one rewarded ad per activity, and Admob one listener, so all placements share it:
     * a load takes it over and tells the load that held it a load failure.
     */
    private static class OneAdAtATime implements SdkRewarded {
        private final Admob admob;
        private RewardedVideosListener holder;

        OneAdAtATime(Admob admob) {
            this.admob = admob;
        }

        @Override
        public void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener listener) {
            RewardedVideosListener held = holder;
            holder = listener;
            if (held != null) held.onRewardedVideoLoadFailure("another placement loaded over this ad", -1);
            admob.rewardedLoad(activity, config, slotId, listener);
        }

        @Override
        public void rewardedShow() {
            admob.rewardedShow();
        }
    }

    private class Hook implements HInitListener {
        private final SdkInterstitial interstitial;
        private final RewardedSdks.Source rewarded;
        private final InitListener listener;

        Hook(SdkInterstitial interstitial, RewardedSdks.Source rewarded, InitListener listener) {
            this.interstitial = interstitial;
            this.rewarded = rewarded;
            this.listener = listener;
        }

        @Override
        public void onInitializationSuccess(AlriTraChannel channel) {
            SDKLog.i("ad network started: " + channel.getChannel());
            InterstitialSdks.get().regist(channel.getChannel(), interstitial);
            RewardedSdks.get().regist(channel.getChannel(), rewarded);
            InitQueue.getInstance().setResult(channel, true);
            answered();
        }

        @Override
        public void onInitializationFailed(int code, String msg, AlriTraChannel channel) {
            SDKLog.i("ad network failed: " + channel.getChannel() + " " + code + " " + msg);
            InitQueue.getInstance().setResult(channel, false);
            answered();
        }

        private void answered() {
            synchronized (ThirdSDKManger.this) {
                if (--pending != 0) return;
            }
            if (InitQueue.getInstance().hasSuccess()) {
                listener.onInitializationSuccess();
            } else {
                listener.onInitializationFailed();
            }
        }
    }
}
