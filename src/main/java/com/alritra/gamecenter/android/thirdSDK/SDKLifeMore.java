/*
 * Extra lifecycle callbacks: start, stop, restart and new intents.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Intent;

public interface SDKLifeMore {
    void onStart();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);
}
