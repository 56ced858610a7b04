package com.alritra.framework.util;

/**
 * Thin wrappers over android.util.Log. Alert is for input that is dropped (e.g. an unknown
 * command) and logs at warn level.
 */
public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void Alert(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
