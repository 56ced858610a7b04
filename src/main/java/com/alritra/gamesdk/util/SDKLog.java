/*
 * Thin wrappers over android.util.Log. The forms that take only a message, and e with a throwable,
 * use the tag "AlriTraSDK", while i and d with two strings use the caller's tag.
 */
package com.alritra.gamesdk.util;

import android.util.Log;

/**
 * SDK logging; null messages are logged as "null" (android.util.Log rejects null).
 */
public class SDKLog {
    private static final String TAG = "AlriTraSDK";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Log.e adds the throwable's stack trace, and callers often pass e.getMessage(), which may
     * itself be null.
     */
    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
