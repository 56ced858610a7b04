/*
 * A channel-name registry of interstitial SDKs, filled by ThirdSDKManger's init hooks. Registering
 * a channel again replaces its entry, and getSDK gives null for a channel never registered.
 */
package com.ads.tuyooads.sdk;

import java.util.HashMap;
import java.util.Map;

/** Interstitial SDKs by channel, registered once their network has started. */
public class InterstitialSdks {
    private static final InterstitialSdks INS = new InterstitialSdks();
    private final Map<String, SdkInterstitial> sdks = new HashMap<>();

    public static InterstitialSdks get() {
        return INS;
    }

    public synchronized void regist(String channel, SdkInterstitial sdk) {
        sdks.put(channel, sdk);
    }

    public synchronized SdkInterstitial getSDK(String channel) {
        return sdks.get(channel);
    }
}
