package com.ads.tuyooads.sdk;

import java.util.HashMap;
import java.util.Map;

/** Rewarded video SDKs by channel, registered once their network has started. */
public class RewardedSdks {
    private static final RewardedSdks INS = new RewardedSdks();
    private final Map<String, SdkRewarded> sdks = new HashMap<>();

    public static RewardedSdks get() {
        return INS;
    }

    public synchronized void regist(String channel, SdkRewarded sdk) {
        sdks.put(channel, sdk);
    }

    public synchronized SdkRewarded getSDK(String channel) {
        return sdks.get(channel);
    }
}
