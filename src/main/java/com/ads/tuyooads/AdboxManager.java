/*
 * Holds process-wide ad state in one instance: the context, SdkConfig and user id set through
 * TYAdSdk, a map of slot id to the provider whose load last failed there, and a play-count cache
 * built on first use. Placements call prepareLoadParams to build each adbox load body from that
 * state, then report outcomes with setLoadFailChannel and setLoadSuccessChannel, so the next body
 * carries the updated failSlots. postBIString reads the same config and user id and sends records
 * on OkHttp's threads. setConfig must run first, because prepareLoadParams dereferences config;
 * postBIString simply returns while it is null.
 */
package com.ads.tuyooads;

import android.content.Context;

import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.utils.SDKLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** State shared by the placements: config, user, failed slots, play counts; builds load requests and BI records. */
public class AdboxManager {
    private static final AdboxManager INS = new AdboxManager();
    /**
     * One client is reused by every BI post rather than built per event.
     */
    private static final OkHttpClient BI_CLIENT = new OkHttpClient();

    private Context context;
    private SdkConfig config;
    /**
     * Non-null from the start, so a load body or BI record built before setUserId still gets a
     * userId field.
     */
    private String userId = "";
    /**
     * Maps a slot id to the provider name of that slot's last failed load. It is guarded by its
     * own lock because the load thread reads it while network callbacks write it.
     */
    private final Map<String, String> failSlots = new HashMap<>();
    /**
     * Built on first use by getAdCache, so the context must already be set by then.
     */
    private PlayCache adCache;

    public static AdboxManager getInstance() {
        return INS;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setConfig(SdkConfig config) {
        this.config = config;
    }

    public SdkConfig getConfig() {
        return config;
    }

    void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Synchronized so that two threads calling at once still share one PlayCache.
     */
    public synchronized PlayCache getAdCache() {
        if (adCache == null) adCache = new PlayCache(context);
        return adCache;
    }

    /** Body of a load request: who asks for which unit, the slots that last failed, the shows so far. */
    public String prepareLoadParams(String unitId) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("unitId", unitId);
        p.put("adid", config.getAdid());
        p.put("clientId", config.getClientId());
        p.put("cloudId", config.getCloudId());
        p.put("userId", userId);
        // The map is copied into a new JSONObject under the lock, so a concurrent put or remove
        // can't change it mid-copy.
        synchronized (failSlots) {
            p.put("failSlots", new JSONObject(failSlots));
        }
        // plays holds every stored count, keyed as channel_type, for example admob_rewarded.
        p.put("plays", getAdCache().toJson());
        return p.toString();
    }

    public void setLoadFailChannel(String slotId, AlriTraChannel channel) {
        synchronized (failSlots) {
            // Stores the channel's provider name, so ADMOB becomes "admob"; a later failure on the
            // same slot overwrites it.
            failSlots.put(slotId, getProviderByChannel(channel));
        }
    }

    public void setLoadSuccessChannel(String slotId) {
        synchronized (failSlots) {
            // A success drops the slot, so the next load body no longer lists it.
            failSlots.remove(slotId);
        }
    }

    /** Never null: a provider no channel knows gives UNKNOWN, which no SDK is registered under. */
    public AlriTraChannel getChannelByProvider(String provider) {
        for (AlriTraChannel c : AlriTraChannel.values()) {
            // The match ignores case, so "AdMob" and "admob" both give ADMOB; a null provider
            // fails equalsIgnoreCase and ends at UNKNOWN.
            if (c.getChannel().equalsIgnoreCase(provider)) return c;
        }
        return AlriTraChannel.UNKNOWN;
    }

    public String getProviderByChannel(AlriTraChannel channel) {
        return channel.getChannel();
    }

    /** A provider entry of a load reply, {"provider":..,"params":{..}}. */
    public ProviderConfig formatProviderByJSONObject(JSONObject entry) {
        // Only the provider name is read from the entry, and debug is false while no config is
        // set.
        return new ProviderConfig(entry.optString("provider"), null, null, config != null && config.isDebug());
    }

    /** Posts an ad event to the BI server's JSON report, in the background; the reply is only logged. */
    public static void postBIString(int eventId, JSONObject data) throws JSONException {
        // Read once into a local, so the check and every field below use the same config even if
        // setConfig runs meanwhile.
        SdkConfig c = INS.config;
        if (c == null) return;
        JSONObject rec = new JSONObject();
        rec.put("cloud_id", c.getCloudId());
        rec.put("client_id", c.getClientId());
        rec.put("user_id", INS.userId);
        rec.put("event_id", eventId);
        rec.put("event_time", System.currentTimeMillis());
        rec.put("event_params", data);
        // The path is appended as is, so biServerUrl must end with a slash.
        Request req = new Request.Builder().url(c.getBiServerUrl() + "api/bilog5/report")
                .post(RequestBody.create(MediaType.parse("text/plain"), rec.toString())).build();
        BI_CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SDKLog.i("adbox bi " + e.getMessage());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SDKLog.i("adbox bi " + response.code());
                // Closing the body releases the connection; the reply content itself is never
                // read.
                response.body().close();
            }
        });
    }
}
