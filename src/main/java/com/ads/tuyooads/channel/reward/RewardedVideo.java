/*
 * Runs the placement across threads. loadAd builds the body on a new thread, PostRequest delivers
 * the adbox reply on the main thread, and the chosen network is loaded and shown through the
 * activity's UI thread. Every error before the network load becomes onRewardedVideoLoadFailure
 * with code -1. Each network load gets a Hook, which updates AdboxManager's failSlots and play
 * counts before forwarding to the app's listener. current marks the one load whose failure still
 * counts, and loaded is the SDK that showAd plays.
 */
package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AdManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One rewarded video placement. loadAd asks the adbox which networks and slots serve the unit and
 * loads the first network that started; showAd plays what loaded. Listener calls come on the UI thread.
 */
public class RewardedVideo extends AdManager<RewardedVideosListener> {

    private RewardedVideosListener listener;
    /**
     * Set by Hook when a load succeeds and cleared when the ad closes; showAd reads it once into a
     * local.
     */
    private volatile SdkRewarded loaded;
    /** The load this placement holds or waits for; UI thread only. */
    private Hook current;

    public RewardedVideo(Activity activity) {
        createAdView(activity);
    }

    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setUnitId(String adUnitId) {
        unitId = adUnitId;
    }

    @Override
    public void setADListener(RewardedVideosListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final AdConfig config) {
        // Recorded now so that showAd's log names the unit even before the reply arrives.
        unitId = config.getUnitId();
        // A plain thread builds the body, which reads SharedPreferences through PlayCache, off the
        // caller's thread; the request itself then runs on OkHttp's threads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestAdSlotInfo(config);
            }
        }).start();
    }

    private void requestAdSlotInfo(final AdConfig config) {
        try {
            EasyHttpManager.newInstance().post("/api/adbox/1.4/load")
                    .upJson(AdboxManager.getInstance().prepareLoadParams(config.getUnitId()))
                    .execute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            SDKLog.i("RewardedVideo requestAdSlotInfo onSuccess :" + response);
                            try {
                                JSONArray providers = new JSONObject(response).getJSONArray("providers");
                                // The first entry whose channel has a registered SDK wins and the
                                // rest are ignored. An unknown provider maps to UNKNOWN, for which
                                // getSDK gives null, so that entry is skipped.
                                for (int i = 0; i < providers.length(); i++) {
                                    JSONObject p = providers.getJSONObject(i);
                                    AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(p.optString("provider"));
                                    // The registered source may hand out a new object on each
                                    // call, so the result is kept in the Hook rather than looked
                                    // up again.
                                    SdkRewarded sdk = RewardedSdks.get().getSDK(channel.getChannel());
                                    if (sdk != null) {
                                        // A missing params object or slotId throws JSONException,
                                        // which ends in a -1 failure instead of trying the next
                                        // provider.
                                        load(sdk, channel, p.getJSONObject("params").getString("slotId"), config);
                                        return;
                                    }
                                }
                                failed("No corresponding sdk found，please check config", -1);
                            } catch (JSONException e) {
                                failed(e.getMessage(), -1);
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            failed(e.getMessage(), -1);
                        }
                    });
        } catch (Exception e) {
            // Catches errors raised while building the request, such as a JSONException from
            // prepareLoadParams or a NullPointerException while no SdkConfig is set.
            failed(e.getMessage(), -1);
        }
    }

    private void load(final SdkRewarded sdk, final AlriTraChannel channel, final String slotId, final AdConfig config) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKLog.i("RewardedVideo load " + channel.getChannel() + " slot " + slotId);
                // current is replaced before the network is called. With ADMOB, OneAdAtATime then
                // reports the previous holder as failed; if that holder is this placement's
                // earlier Hook, it no longer equals current, so the report is dropped.
                sdk.rewardedLoad(mActivity, config, slotId, current = new Hook(sdk, channel, slotId));
            }
        });
    }

    private void failed(final String error, final int code) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onRewardedVideoLoadFailure(error, code);
            }
        });
    }

    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Read once, so a close between the check and the call can't null it.
                SdkRewarded sdk = loaded;
                if (sdk != null) {
                    sdk.rewardedShow();
                } else {
                    SDKLog.i("RewardedVideo showAd: nothing loaded for " + unitId);
                }
            }
        });
    }

    @Override
    public void hideAd(AlriTraChannel channel) {
    }

    /** Keeps the adbox bookkeeping, then passes each network callback to the listener. */
    private class Hook extends RewardedVideosListener {
        private final SdkRewarded sdk;
        private final AlriTraChannel channel;
        private final String slotId;

        Hook(SdkRewarded sdk, AlriTraChannel channel, String slotId) {
            this.sdk = sdk;
            this.channel = channel;
            this.slotId = slotId;
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            // Set before the listener hears, so a showAd called from onRewardedVideoLoadSuccess
            // finds it.
            loaded = sdk;
            AdboxManager.getInstance().setLoadSuccessChannel(slotId);
            listener.onRewardedVideoLoadSuccess();
        }

        @Override
        public void onRewardedVideoLoadFailure(String error, int code) {
            if (current != this) return; // a load closed, failed or superseded has nothing to lose
            // Cleared first, so a second failure from the same load is dropped and the failure is
            // reported only once.
            current = null;
            AdboxManager.getInstance().setLoadFailChannel(slotId, channel);
            listener.onRewardedVideoLoadFailure(error, code);
        }

        @Override
        public void onRewardedVideoStarted() {
            // The play is counted when the video starts rather than when it completes, so a show
            // cut short still counts, for example under admob_rewarded.
            AdboxManager.getInstance().getAdCache().addCount(channel.getChannel(), PlayCache.AdType.REWARDED);
            listener.onRewardedVideoStarted();
        }

        @Override
        public void onRewardedVideoPlaybackError() {
            listener.onRewardedVideoPlaybackError();
        }

        @Override
        public void onRewardedVideoClicked() {
            listener.onRewardedVideoClicked();
        }

        @Override
        public void onRewardedVideoClosed() {
            // After a close nothing is loaded, so showAd only logs until the next load succeeds.
            loaded = null;
            // Only clears current if no newer load has replaced this one.
            if (current == this) current = null;
            listener.onRewardedVideoClosed();
        }

        @Override
        public void onRewardedVideoCompleted(String extra) {
            listener.onRewardedVideoCompleted(extra);
        }
    }
}
