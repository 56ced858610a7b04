/*
 * Runs the interstitial ad flow behind one singleton: createAdView maps each started channel to
 * its SDK, loadAd fetches the slot's provider list from the ad server on a new thread, and showAd
 * displays a channel that a load marked ready. The server's loadParallel flag picks the path:
 * serial loading tries one provider at a time, while parallel loading starts every provider at
 * once. SerialHook and ParallelHook sit between each SDK and the app's InterstitialListener. They
 * forward events, write BI events and set the shared state (success channels, the remaining count
 * and two flags) that decides when the app hears that a load finished. createAdView must run
 * before loadAd, and loadAd before showAd.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialManager extends AdManager<InterstitialListener> {

    private static final String TAG = "InterstitialManager";

    /**
     * Config of the current load, set by loadAd and read by generateJson for the policyId field.
     */
    private AdConfig mConfig;
    /**
     * Channel name to SDK wrapper, filled by createAdView; the map is never cleared, so entries
     * from earlier calls stay.
     */
    private Map<String, SdkInterstitial> interstitialMap = new HashMap<>();
    private InterstitialListener listener;
    /**
     * Provider entries from the last slot response; loadAdBySerial removes each entry it tries,
     * while the parallel path only reads them.
     */
    private JSONArray mProviders;
    private int parallelCount;
    /**
     * Channel of the first provider (levelTop) once it loads in parallel mode; showAd prefers it
     * over any other.
     */
    private AlriTraChannel topSuccess;
    /**
     * Channel whose serial load first succeeded this round.
     */
    private AlriTraChannel serialSuccess;
    /**
     * Scratch list refilled on each createAdView call.
     */
    private ArrayList<AlriTraChannel> startedChannels = new ArrayList<>();
    /**
     * Non-top channels that loaded in parallel mode, in arrival order and without duplicates;
     * showAd falls back to the first.
     */
    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();
    /**
     * First provider entry of the response, the top one whose result the parallel path waits for
     * before delivering a lower success.
     */
    private JSONObject levelTop;
    /**
     * True once the top provider has settled this round: it loaded, failed, or had no SDK.
     */
    private volatile boolean topCallback;
    /**
     * True once the app has been told the round's load outcome; it keeps the loaded callback, and
     * the parallel failed callback, from firing twice.
     */
    private volatile boolean hasCallback;

    private InterstitialManager() {
    }

    /**
     * The JVM initialises Holder once, on the first getInstance call, so every caller gets the
     * same instance.
     */
    private static final class Holder {
        private static final InterstitialManager ins = new InterstitialManager();
    }

    public static InterstitialManager getInstance() {
        return Holder.ins;
    }

    @Override
    public void createAdView(Activity activity) {
        // Kept for the SDK load calls and for showAd's runOnUiThread.
        this.mActivity = activity;
        startedChannels.clear();
        // The cleared list is handed to InitQueue to be filled with the channels of its success
        // queue.
        InitQueue.getInstance().getSuccessQueue(startedChannels);

        for (AlriTraChannel tu : startedChannels) {
            SdkInterstitial sdk = InterstitialSdks.get().getSDK(tu.getChannel());
            if (sdk != null) {
                // Keyed by channel name, the key both load paths and showAd look up.
                interstitialMap.put(tu.getChannel(), sdk);
            } else {
                SDKLog.i("InterstitialManager createAdView don't find sdk channel ==> " + tu.getChannel());
            }
        }
    }

    @Override
    public void setUnitId(String adUnitId) {
        // Only the inherited unitId is set here; the slot request and BI data read the unit id
        // from the AdConfig given to loadAd.
        unitId = adUnitId;
    }

    @Override
    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        this.mConfig = config;
        // With no mapped SDK nothing loads and the listener is not called; only an error is
        // logged.
        if (interstitialMap != null && interstitialMap.size() > 0) {
            // The flags and results are reset before the worker thread starts, so callbacks from
            // the new load are not suppressed by the previous round and showAd shows only its ads.
            topCallback = false;
            hasCallback = false;
            topSuccess = null;
            serialSuccess = null;
            interstitialStatus.clear();
            // The HTTP request runs off the caller's thread; its response callbacks then start the
            // chosen loading path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestAdSlotInfo(mConfig);
                }
            }).start();
        } else {
            SDKLog.e("Please call createView before loadAd");
        }
    }

    private void requestAdSlotInfo(final AdConfig config) {
        try {
            // First BI event of a round, sent before the request goes out.
            reportBiLog(generateJson("", null, ""), ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);

            // Posts the load parameters built for this unit id; the response lists the providers,
            // with the first treated as the top.
            EasyHttpManager.newInstance().post("/api/adbox/1.4/load")
                    .upJson(AdboxManager.getInstance().prepareLoadParams(config.getUnitId()))
                    .execute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                SDKLog.i(TAG, "requestAdSlotInfo onSuccess :" + response);
                                JSONObject json = new JSONObject(response);
                                // A missing loadParallel reads as 0, so only the value 1 selects
                                // parallel loading.
                                int parallelLoad = json.optInt("loadParallel", 0);
                                SDKLog.i("=============>load loadParallel " + parallelLoad);
                                // getJSONArray throws if providers is absent and getJSONObject(0)
                                // throws on an empty array; both land in the catch below and reach
                                // the listener as a failure with code -1.
                                JSONArray providers = json.getJSONArray("providers");
                                mProviders = providers;
                                // Example: three providers with loadParallel 1 give parallelCount
                                // 3 and levelTop = providers[0].
                                parallelCount = providers.length();
                                levelTop = providers.getJSONObject(0);
                                if (parallelLoad == 1) {
                                    loadAdByParallel();
                                } else {
                                    loadAdBySerial();
                                }

                                // The success BI event is sent after the loading path has started,
                                // with providers and slotIds written as empty strings.
                                JSONObject biData = generateJson("", null, "");
                                biData.put("providers", "");
                                biData.put("slotIds", "");
                                reportBiLog(biData, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);
                            } catch (Exception e) {
                                listener.onInterstitialFailed(e.getMessage(), -1);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            try {
                                // A failed slot request reaches the app at once with code -1,
                                // before its BI event is built.
                                listener.onInterstitialFailed(e.getMessage(), -1);
                                SDKLog.i(TAG, "requestAdSlotInfo onError :" + e.getMessage());
                                JSONObject biData = generateJson("", null, "");
                                biData.put("errCode", String.valueOf(e.getCode()));
                                biData.put("errMsg", e.getMessage());
                                reportBiLog(biData, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    });

        } catch (Exception e) {
            // Catches anything thrown while building or sending the request.
            listener.onInterstitialFailed(e.getMessage(), -1);
            e.printStackTrace();
        }
    }

    /**
     * Tries providers one at a time from the front of mProviders. take(1) lets only the first
     * entry through, and the map step removes it from mProviders, so each call consumes one
     * provider. When that provider's channel has no SDK, the method calls itself on what remains;
     * for [A, B, C] with no SDK for A, the first call drops A and the second starts B. With none
     * left the listener gets a failure.
     */
    private void loadAdBySerial() {
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer value) throws Exception {
                        JSONObject jsonObject = mProviders.getJSONObject(value);
                        mProviders.remove(value);
                        return jsonObject;
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject value) throws Exception {
                        return value != null;
                    }
                })
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject val) throws Exception {
                        String slotId = val.optJSONObject("params").optString("slotId");
                        String provider = val.optString("provider");
                        // The provider name from the response is mapped to its channel, whose name
                        // keys interstitialMap.
                        final AlriTraChannel tu = AdboxManager.getInstance().getChannelByProvider(provider);
                        // The hook keeps slotId and channel so its callbacks can be recorded and
                        // reported per slot.
                        SerialHook serialHook = new SerialHook(slotId);
                        SdkInterstitial inter = interstitialMap.get(tu.getChannel());
                        if (inter != null) {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load interstitial============");
                            SDKLog.i("============" + tu.getChannel() + "\n");
                            SDKLog.i("============begin end interstitial============");
                            SDKLog.i("\r\n");
                            serialHook.setAlriTraChannel(tu);
                            inter.interstitialLoad(mActivity, mConfig, slotId, serialHook);
                            reportBiLog(generateJson("", null, "serial"), ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                        } else {
                            // mProviders has already lost the provider just tried, so its length
                            // counts only untried ones.
                            if (mProviders.length() > 0) {
                                SDKLog.i("=========>123123123");
                                loadAdBySerial();
                            } else {
                                listener.onInterstitialFailed("No corresponding sdk found，please check config", -1);
                            }
                        }
                    }
                });
    }

    /**
     * Starts every provider at once, each with its own ParallelHook bound to the current app
     * listener; the hooks then share parallelCount, topCallback, hasCallback and the success
     * fields to decide which result reaches the app.
     */
    private void loadAdByParallel() {
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer value) throws Exception {
                        return mProviders.getJSONObject(value);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject value) throws Exception {
                        return value != null;
                    }
                })
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject val) throws Exception {
                        String slotId = val.optJSONObject("params").optString("slotId");
                        String provider = val.optString("provider");
                        final AlriTraChannel tu = AdboxManager.getInstance().getChannelByProvider(provider);

                        SdkInterstitial inter = interstitialMap.get(tu.getChannel());
                        if (inter != null) {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load interstitial============");
                            SDKLog.i("============" + tu.getChannel() + "\n");
                            SDKLog.i("============begin end interstitial============");
                            SDKLog.i("\r\n");

                            ParallelHook parallelHook = new ParallelHook(slotId);
                            parallelHook.setAlriTraChannel(tu);
                            parallelHook.bindListener(listener);
                            inter.interstitialLoad(mActivity, mConfig, slotId, parallelHook);
                            reportBiLog(generateJson("", null, "parallel"), ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                        } else {
                            // A missing SDK counts as that provider's failed answer: the top one
                            // settles, and the listener hears a failure once all have failed.
                            if (val == levelTop) {
                                // levelTop is the object getJSONObject(0) returned from this same
                                // array, so the identity test matches only the first provider.
                                topCallback = true;
                            }
                            if (--parallelCount <= 0 && !hasCallback) {
                                listener.onInterstitialFailed("No corresponding sdk found，please check config", -1);
                                hasCallback = true;
                            }
                            SDKLog.i("No corresponding sdk found ：" + tu.getChannel());
                        }
                    }
                });
    }

    @Override
    public void showAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // shownChannel ends as the last channel shown, or null when none was, in which
                // case the show BI event carries no provider.
                AlriTraChannel shownChannel = null;
                // Parallel results are chosen in order: the top provider's success first, else the
                // earliest lower success in interstitialStatus.
                if (topSuccess != null) {
                    SdkInterstitial inter = interstitialMap.get(topSuccess.getChannel());
                    if (inter != null) {
                        shownChannel = topSuccess;
                        inter.interstitialShow();
                    } else {
                        SDKLog.i("InterstitialManager showAd top == null");
                    }
                } else {
                    if (interstitialStatus.size() > 0) {
                        AlriTraChannel tu = interstitialStatus.get(0);
                        if (tu != null) {
                            SdkInterstitial inter = interstitialMap.get(tu.getChannel());
                            if (inter != null) {
                                shownChannel = tu;
                                inter.interstitialShow();
                            } else {
                                SDKLog.i("InterstitialManager showAd top == null" + interstitialMap.get(tu.getChannel()));
                            }
                        } else {
                            SDKLog.i("InterstitialManager showAd interstitialStatus.get(0) == null" + interstitialStatus);
                        }
                    }
                }
                // Checked on its own, since only the serial hook sets serialSuccess while the
                // parallel hooks set topSuccess and interstitialStatus.
                if (serialSuccess != null) {
                    SdkInterstitial inter = interstitialMap.get(serialSuccess.getChannel());
                    if (inter != null) {
                        shownChannel = serialSuccess;
                        inter.interstitialShow();
                    }
                }
                // The show event is sent even when nothing was shown.
                reportBiLog(generateJson("", shownChannel, ""), ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
            }
        });
    }

    @Override
    public void hideAd(AlriTraChannel channel) {

    }

    /**
     * Per-load wrapper for one serial provider: passes each SDK event on to the app listener and
     * adds a BI event marked serial.
     */
    private class SerialHook extends InterstitialListener {

        private AlriTraChannel alriTraChannel;
        private String slotId;

        private SerialHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        @Override
        public void onInterstitialFailed(String error, int code) {
            // Every serial failure goes straight to the app, without a hasCallback check.
            listener.onInterstitialFailed(error, code);
            AdboxManager.getInstance().setLoadFailChannel(slotId, alriTraChannel);

            try {
                JSONObject biData = generateJson(slotId, alriTraChannel, "serial");
                biData.put("errCode", String.valueOf(code));
                biData.put("errMsg", String.valueOf(error));
                reportBiLog(biData, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialLoaded() {
            // Only the first success of a round is forwarded and kept for showAd; later ones are
            // still recorded and reported.
            if (!hasCallback) {
                serialSuccess = alriTraChannel;
                listener.onInterstitialLoaded();
                hasCallback = true;
            }

            AdboxManager.getInstance().setLoadSuccessChannel(slotId);
            reportBiLog(generateJson(slotId, alriTraChannel, "serial"), ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onInterstitialShown() {
            // Each shown ad adds one to this channel's interstitial play count in the ad cache.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
            listener.onInterstitialShown();
            reportBiLog(generateJson(slotId, alriTraChannel, "serial"), ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
            super.onInterstitialShown();
        }

        @Override
        public void onInterstitialClicked() {
            listener.onInterstitialClicked();
            super.onInterstitialClicked();
            reportBiLog(generateJson(slotId, alriTraChannel, "serial"), ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onInterstitialClosed() {
            listener.onInterstitialClosed();
            super.onInterstitialClosed();
            reportBiLog(generateJson(slotId, alriTraChannel, "serial"), ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }
    }

    /**
     * Per-load wrapper for one parallel provider; besides forwarding show, click and close events,
     * it counts answers and decides when the app hears loaded or failed.
     */
    private class ParallelHook extends InterstitialListener {

        private AlriTraChannel alriTraChannel;
        /**
         * The app listener captured when this provider's load started.
         */
        private InterstitialListener rebackListener;
        private String slotId;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void bindListener(InterstitialListener listener) {
            this.rebackListener = listener;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        @Override
        public void onInterstitialFailed(String error, int code) {
            AdboxManager.getInstance().setLoadFailChannel(slotId, alriTraChannel);
            parallelCount -= 1;
            // The top channel is derived again from levelTop by provider name and matched here by
            // channel name.
            AlriTraChannel topChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                // Example: for [A, B, C] where B has loaded and waits in interstitialStatus, A
                // failing marks the top settled and the check below delivers B.
                if (!hasCallback) {
                    SDKLog.i("adbox reward leveltop load failed >>");
                    topCallback = true;
                }
            }
            // Once the top has settled, a lower success already held is delivered, as in
            // onInterstitialLoaded.
            if (topCallback && interstitialStatus.size() > 0 && !hasCallback) {
                rebackListener.onInterstitialLoaded();
                hasCallback = true;
            }
            // parallelCount starts at the number of providers and drops once per loaded or failed
            // callback, or provider with no SDK. So the overall failure is only reported after every
            // provider has answered, and only if nothing was delivered before.
            if (parallelCount <= 0 && !hasCallback) {
                rebackListener.onInterstitialFailed(error, code);
                hasCallback = true;
            }

            try {
                JSONObject biData = generateJson(slotId, alriTraChannel, "parallel");
                biData.put("errCode", String.valueOf(code));
                biData.put("errMsg", String.valueOf(error));
                reportBiLog(biData, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Three cases deliver loaded: the top provider loads; a lower one loads after the top
         * settled; or a lower one is held when the last answer arrives. Example for [A, B, C]: A
         * fails (count 2, top settled), then B loads (count 1, interstitialStatus [B]) and the
         * first check below forwards it.
         */
        @Override
        public void onInterstitialLoaded() {
            AdboxManager.getInstance().setLoadSuccessChannel(slotId);
            parallelCount -= 1;
            SDKLog.i("adbox interstitial load success >>" + alriTraChannel.getChannel() + ", " + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            AlriTraChannel topChannel = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            if (alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                SDKLog.i("adbox interstitial level top load success >>>" + alriTraChannel.getChannel());
                // The top success goes to the app at once and becomes topSuccess, which showAd
                // prefers over lower successes.
                rebackListener.onInterstitialLoaded();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
            } else {
                if (!alriTraChannel.getChannel().equals(topChannel.getChannel())) {
                    // contains keeps a channel from being queued twice.
                    if (!interstitialStatus.contains(alriTraChannel)) {
                        interstitialStatus.add(alriTraChannel);
                    }
                }
            }

            SDKLog.i("adbox interstitial video load success >>" + topCallback + ", " + interstitialStatus.size() + "， " + hasCallback);
            if (topCallback && interstitialStatus.size() > 0 && !hasCallback) {
                rebackListener.onInterstitialLoaded();
                hasCallback = true;
            }

            // Covers the case where every provider has answered and a lower success is held.
            if (parallelCount <= 0 && interstitialStatus.size() > 0 && !hasCallback) {
                rebackListener.onInterstitialLoaded();
                hasCallback = true;
            }

            reportBiLog(generateJson(slotId, alriTraChannel, "parallel"), ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onInterstitialShown() {
            // Each shown ad adds one to this channel's interstitial play count in the ad cache.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
            rebackListener.onInterstitialShown();
            reportBiLog(generateJson(slotId, alriTraChannel, "parallel"), ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
            super.onInterstitialShown();
        }

        @Override
        public void onInterstitialClicked() {
            rebackListener.onInterstitialClicked();
            reportBiLog(generateJson(slotId, alriTraChannel, "parallel"), ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
            super.onInterstitialClicked();
        }

        @Override
        public void onInterstitialClosed() {
            rebackListener.onInterstitialClosed();
            super.onInterstitialClosed();
            reportBiLog(generateJson(slotId, alriTraChannel, "parallel"), ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }
    }

    /**
     * Sends one BI event; an exception from the send is printed and not rethrown, so it does not
     * reach the load or show flow.
     */
    private void reportBiLog(JSONObject biData, int eventId) {
        try {
            AdboxManager.postBIString(eventId, biData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the common BI payload: policyId from the loaded config, ad type, user id and ctime,
     * plus mark, slotId and provider where given.
     */
    private JSONObject generateJson(String slotId, AlriTraChannel tuChannel, String level) {
        try {
            JSONObject biData = new JSONObject();
            biData.put("policyId", mConfig.getUnitId());
            biData.put("adType", "interstitial");
            biData.put("userId", AdboxManager.getInstance().getUserId());
            // ctime is milliseconds divided by 10000, so ten-second units as a string; 123456 ms
            // gives "12".
            biData.put("ctime", String.valueOf(System.currentTimeMillis() / 10000));

            // Empty level, slotId or a null channel leave the matching field out rather than writing
            // an empty value.
            if (!TextUtils.isEmpty(level)) {
                biData.put("mark", level);
            }

            if (!TextUtils.isEmpty(slotId)) {
                biData.put("slotId", slotId);
            }

            if (tuChannel != null) {
                biData.put("provider", AdboxManager.getInstance().getProviderByChannel(tuChannel));
            }

            return biData;
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
