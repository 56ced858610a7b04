package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.InitListener;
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
        admob.onActivityCreate(activity);
        admob.init(new ProviderConfig(AlriTraChannel.ADMOB.getChannel(), admobAppId, null, debug), new Hook(admob, admob, listener));
        audNet.onActivityCreate(activity);
        audNet.init(new ProviderConfig(AlriTraChannel.FACEBOOK.getChannel(), null, null, debug), new Hook(audNet, audNet, listener));
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return b == null ? null : b.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private class Hook implements HInitListener {
        private final SdkInterstitial interstitial;
        private final SdkRewarded rewarded;
        private final InitListener listener;

        Hook(SdkInterstitial interstitial, SdkRewarded rewarded, InitListener listener) {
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
