/*
 * Every method is an empty default, so a subclass drops any event it doesn't override; a failure
 * carries a message and a numeric code.
 */
package com.ads.tuyooads.listener;

/** Interstitial callbacks; subclasses override what they need. */
public class InterstitialListener {
    public void onInterstitialLoaded() {
    }

    public void onInterstitialFailed(String error, int code) {
    }

    public void onInterstitialShown() {
    }

    public void onInterstitialClicked() {
    }

    public void onInterstitialClosed() {
    }
}
