// Stand-in for Audience Network's InterstitialAd: loads on the main looper; showing plays displayed, impression, dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends StandInFullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void play(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
