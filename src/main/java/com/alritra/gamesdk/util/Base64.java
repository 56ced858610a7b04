/*
 * Thin wrapper over android.util.Base64: encode uses NO_WRAP so the text has no line breaks, and
 * decode uses the DEFAULT flags.
 */
package com.alritra.gamesdk.util;

/**
 * Standard Base64 text, without line breaks.
 */
public class Base64 {
    public static byte[] decode(String s) {
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    public static String encode(byte[] b) {
        return android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
    }
}
