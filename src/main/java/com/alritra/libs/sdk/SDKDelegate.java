package com.alritra.libs.sdk;

import android.app.Activity;
import android.content.Context;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;

/**
 * Starts the game SDK for the game activity. Nothing here replies to the game, so it is safe
 * before SDKResponseCallback.init.
 */
public class SDKDelegate {
    private static final String TAG = "SDKDelegate";
    private static Context context_;

    public static void init(Context ctx) {
        context_ = ctx;
    }

    /**
     * SDKAPI reads appId, clientId and server from the resources; the arguments only name the
     * caller's request and are logged.
     */
    public static void initSdk(String name, int mode) {
        Log.d(TAG, "initSdk " + name + " " + mode);
        try {
            SDKAPI.getIns().init((Activity) context_);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
