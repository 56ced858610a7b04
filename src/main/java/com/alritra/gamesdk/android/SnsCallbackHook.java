package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

/**
 * Takes the next third-party (sns) login in place of the server login.
 */
public interface SnsCallbackHook {
    void snsLogin(String identity, String snsToken, Bundle bundle, SDKCallBack.Sns listener);
}
