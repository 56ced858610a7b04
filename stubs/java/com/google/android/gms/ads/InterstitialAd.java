// Stand-in for AdMob's legacy InterstitialAd: loads on the main looper; showing plays opened, impression, closed.
// A unit whose id has "nofill" in it gets no ad (code 3, no fill), 100 ms later than a fill would come.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    private String unit = "";

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        unit = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The result comes after loadAd returns, to the listener set by then. */
    public void loadAd(AdRequest request) {
        if (unit.contains("nofill")) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (listener != null) listener.onAdFailedToLoad(3);
            }, 100);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad shows once; afterwards it is no longer loaded. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdImpression();
            listener.onAdClosed();
        });
    }
}
