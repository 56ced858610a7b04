package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application-level hooks every third SDK adapter has.
 */
public interface SDKBase {
    void onAttachBaseContext(Context context, Application application);

    /** Creates the adapter's helper and registers the adapter in its registries. */
    void onApplicationCreate(Application application);

    void onConfigurationChanged(Configuration newConfig);
}
