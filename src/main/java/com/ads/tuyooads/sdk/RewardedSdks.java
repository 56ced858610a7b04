package com.ads.tuyooads.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Rewarded video SDKs by channel, registered once their network has started. Each load asks its
 * channel's source for the object to load and show through: one shared, or one of its own.
 */
public class RewardedSdks {
    private static final RewardedSdks INS = new RewardedSdks();
    private final Map<String, Source> sdks = new HashMap<>();

    public interface Source {
        SdkRewarded get();
    }

    public static RewardedSdks get() {
        return INS;
    }

    public synchronized void regist(String channel, Source sdk) {
        sdks.put(channel, sdk);
    }

    public synchronized SdkRewarded getSDK(String channel) {
        Source s = sdks.get(channel);
        return s == null ? null : s.get();
    }
}
