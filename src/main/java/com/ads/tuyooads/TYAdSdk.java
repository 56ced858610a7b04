/*
 * Forwards app lifecycle and setup calls to the shared AdboxManager and ThirdSDKManger. init must
 * come before any placement loads, since it stores the SdkConfig that load requests and BI posts
 * read.
 */
package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManger;
import com.ads.tuyooads.utils.SDKLog;

/** Entry of the ad SDK. */
public class TYAdSdk {
    private static final TYAdSdk INS = new TYAdSdk();

    public static TYAdSdk getInstance() {
        return INS;
    }

    public void onAttachBaseContext(Context base, Application app) {
        AdboxManager.getInstance().setContext(app);
    }

    public void onApplicationCreate(Application app) {
        AdboxManager.getInstance().setContext(app);
    }

    /** Keeps the config, starts the ad networks and tells listener the outcome. */
    public void init(Activity activity, SdkConfig config, InitListener listener) {
        // Set first so that network start-up below already logs according to the debug flag.
        SDKLog.setDebug(config.isDebug());
        // The application context is kept rather than the activity, so the stored context outlives
        // this activity.
        AdboxManager.getInstance().setContext(activity.getApplicationContext());
        AdboxManager.getInstance().setConfig(config);
        ThirdSDKManger.getInstance().init(activity, config.isDebug(), listener);
    }

    public void setUserId(String userId) {
        AdboxManager.getInstance().setUserId(userId);
    }
}
