package com.ads.tuyooads.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** Key-value stores of the ad SDK, kept in SharedPreferences. */
public final class KVCache {

    /** Shows per channel and ad type; sent with each load request. */
    public static class PlayCache {
        public enum AdType { INTERSTITIAL, REWARDED }

        private final SharedPreferences sp;

        public PlayCache(Context context) {
            sp = context.getSharedPreferences("tuyooads_play_cache", Context.MODE_PRIVATE);
        }

        public void addCount(String channel, AdType type) {
            String key = channel + "_" + type.name().toLowerCase();
            sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
        }

        public JSONObject toJson() {
            return new JSONObject(sp.getAll());
        }
    }
}
