/*
 * rewardedLoad starts a load for an adbox slot and reports through the listener; rewardedShow
 * plays that load.
 */
package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

/** An ad network's rewarded video side. */
public interface SdkRewarded {
    void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener listener);

    void rewardedShow();
}
