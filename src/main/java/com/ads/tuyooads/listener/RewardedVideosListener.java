/*
 * The empty defaults let subclasses override only some events. RewardedVideo's Hook and app
 * listeners both extend it, and OneAdAtATime reports takeovers through onRewardedVideoLoadFailure.
 */
package com.ads.tuyooads.listener;

/** Rewarded video callbacks; subclasses override what they need. */
public class RewardedVideosListener {
    public void onRewardedVideoLoadSuccess() {
    }

    public void onRewardedVideoLoadFailure(String error, int code) {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoPlaybackError() {
    }

    public void onRewardedVideoClicked() {
    }

    public void onRewardedVideoClosed() {
    }

    public void onRewardedVideoCompleted(String extra) {
    }
}
