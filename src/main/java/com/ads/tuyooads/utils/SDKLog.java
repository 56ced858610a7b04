package com.ads.tuyooads.utils;

import android.util.Log;

/** Log of the ad SDK; info lines only when SdkConfig's debug flag is on. */
public final class SDKLog {
    private static final String TAG = "TYAdSdk";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
