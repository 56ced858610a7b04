package com.alritra.gamesdk.util;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Http {
    /**
     * The "code" signature of a GET's query parameters; computed by the native library "nicai",
     * which holds the secret.
     */
    public static native String createUrlEncryptCode(Bundle queryParams);

    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }
}
