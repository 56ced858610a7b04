/*
 * Banner placement events for the app: loaded view, failure, click, collapse.
 */
package com.ads.tuyooads.listener;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerFailed(String msg, int code);

    void onBannerClicked();

    void onBannerCollapsed();
}
