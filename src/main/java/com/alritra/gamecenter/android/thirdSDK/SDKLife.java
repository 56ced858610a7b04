/*
 * Activity lifecycle hooks on top of SDKBase's application hooks, with results wrapped in
 * ActivityResult.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.GameEventData;

public interface SDKLife extends SDKBase {
    void onActivityCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onActivityResult(GameEventData.ActivityResult result);
}
