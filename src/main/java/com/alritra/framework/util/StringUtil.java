package com.alritra.framework.util;

import android.util.Base64;

public final class StringUtil {
    private StringUtil() {
    }

    /** Standard Base64 on a single line. */
    public static String base64String(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
