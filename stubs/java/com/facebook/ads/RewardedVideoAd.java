// Stand-in for Audience Network's RewardedVideoAd: loads on the main looper; showing plays impression, completed, closed.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends StandInFullScreenAd<RewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setRewardData(RewardData rewardData) {
    }

    /** The video plays to its end at once. */
    @Override
    void play(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        listener.onRewardedVideoCompleted();
        listener.onRewardedVideoClosed();
    }
}
