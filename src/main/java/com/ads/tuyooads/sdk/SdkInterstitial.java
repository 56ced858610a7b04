/*
 * interstitialLoad takes the adbox slot id and a listener for events; interstitialShow then plays
 * that load.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

/** An ad network's interstitial side. */
public interface SdkInterstitial {
    void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener listener);

    void interstitialShow();
}
