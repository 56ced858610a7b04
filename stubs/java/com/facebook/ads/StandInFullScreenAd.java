// Part of the Audience Network stand-in (no counterpart of its own): what its interstitial and rewarded-video ads share.
// Loads on the main looper; an ad shows once, and afterwards it is no longer loaded.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class StandInFullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean destroyed;

    StandInFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) play(listener);
        });
        return true;
    }

    /** The callbacks a shown ad makes, in order. */
    abstract void play(L listener);

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
