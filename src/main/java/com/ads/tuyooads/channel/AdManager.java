package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;

/** Common form of the ad placements; T is the listener type. */
public abstract class AdManager<T> {
    protected Activity mActivity;
    protected String unitId;

    public abstract void createAdView(Activity activity);

    public abstract void setUnitId(String adUnitId);

    public abstract void setADListener(T listener);

    public abstract void loadAd(AdConfig config);

    public abstract void showAd();

    public abstract void hideAd(AlriTraChannel channel);
}
