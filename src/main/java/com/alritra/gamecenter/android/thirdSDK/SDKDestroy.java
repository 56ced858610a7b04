/*
 * Hooks an SDK adapter gets on activity destruction and on exit.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKDestroy {
    void onActivityDestroy(Activity activity);

    void exit(LoginEventData.Login... login);
}
