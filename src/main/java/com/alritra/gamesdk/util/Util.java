/*
 * Helpers shared across the SDK: error reports to BI, locale and a language preference per SDK
 * key, the notification permission check, auth-code renewal from server replies, and plain HTTP
 * GET requests. sendMsg is the request path. It builds the query from a Bundle, may add the native
 * signature, and reads the response on a new thread. It then passes the outcome to a
 * RequestListener on the main thread. The language is kept in the private "alritra_language"
 * preferences, keyed by sdkKey.
 */
package com.alritra.gamesdk.util;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class Util {
    private static final String LANG_PREFS = "alritra_language";

    /**
     * Exactly one of these methods is called per request, on the main thread; onIOException also
     * receives any other throwable, not only IOExceptions.
     */
    public interface RequestListener {
        void onComplete(String url, String response);

        void onIOException(Throwable e);

        void onMalformedURLException(MalformedURLException e);

        void onFileNotFoundException(FileNotFoundException e);
    }

    /**
     * Logs an error text and reports it as BI event SDK_GOOGLE_PAY_ERROR_MESSAGE under its category.
     */
    public static void sendErroMsg(String category, String message) {
        SDKLog.e(category + ": " + message);
        try {
            JSONObject json = new JSONObject();
            json.put("category", category);
            json.put("errorMsg", message);
            // Every category goes under the pay-error event, and any JSON or reporting failure is
            // only logged, so callers never see an exception.
            LogManager.getInstance().reportJsonLog(LogEvents.SDK_GOOGLE_PAY_ERROR_MESSAGE, json.toString());
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The language the game set for sdkKey (setLanguage), else the device language. */
    public static String getLanguage(Context ctx, String sdkKey) {
        String def = Locale.getDefault().getLanguage();
        // A missing context or an unset key both give the device language, for example "en".
        return ctx == null ? def : ctx.getSharedPreferences(LANG_PREFS, Context.MODE_PRIVATE).getString(sdkKey, def);
    }

    public static void setLanguage(Context ctx, String sdkKey, String lang) {
        // apply writes to disk later, but a getLanguage call straight after, in the same process,
        // already reads the new value.
        ctx.getSharedPreferences(LANG_PREFS, Context.MODE_PRIVATE).edit().putString(sdkKey, lang).apply();
    }

    public static boolean checkPushPermission() {
        Context ctx = SDKWrapper.getInstance().getContext();
        NotificationManager nm = ctx == null ? null : (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }

    /** Takes a renewed result.authorCode from a server reply, if it carries one. */
    public static void renewAuthorCode(String replyJson) {
        try {
            JSONObject result = new JSONObject(replyJson).optJSONObject("result");
            // optString gives an empty string when authorCode is absent, so only a non-empty code
            // replaces the stored one; a reply that is not JSON is logged and otherwise ignored.
            String code = result == null ? null : result.optString("authorCode");
            if (!TextUtils.isEmpty(code)) {
                SDKWrapper.getInstance().setAuthCode(code);
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
    }

    public static void getGoogleplaySkus(String url, Bundle params, boolean needEncrypt, RequestListener l) {
        sendMsg(url, params, needEncrypt, l, null);
    }

    /**
     * GET url with params as query (plus the "code" signature when needEncrypt) on a background
     * thread; the listener is called on the main thread.
     */
    public static void sendMsg(final String url, final Bundle params, final boolean needEncrypt,
                               final RequestListener l, final Map<String, String> headers) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Throwable err = null;
                String body = null;
                try {
                    Uri.Builder b = Uri.parse(url).buildUpon();
                    // Bundle.getString gives null for null and non-string entries, so those are
                    // left out of the query. A null params throws here and reaches the listener
                    // through onIOException.
                    for (String k : params.keySet()) {
                        String v = params.getString(k);
                        if (v != null) {
                            b.appendQueryParameter(k, v);
                        }
                    }
                    // The signature is computed over the whole Bundle, not the filtered query, and
                    // an empty Bundle gets no "code" parameter.
                    if (needEncrypt && !params.isEmpty()) {
                        b.appendQueryParameter("code", Http.createUrlEncryptCode(params));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(b.build().toString()).openConnection();
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    // getInputStream throws on HTTP error statuses: a 404 arrives as
                    // FileNotFoundException and other error statuses as IOException, so only
                    // successful replies reach onComplete.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    conn.disconnect();
                    // The body is always decoded as UTF-8, whatever charset the server declares.
                    body = out.toString("UTF-8");
                } catch (Throwable e) {
                    err = e;
                }
                final Throwable fErr = err;
                final String fBody = body;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // MalformedURLException and FileNotFoundException are both IOExceptions,
                        // so they must be tested before the general case to reach their own
                        // callbacks.
                        if (fErr == null) {
                            l.onComplete(url, fBody);
                        } else if (fErr instanceof MalformedURLException) {
                            l.onMalformedURLException((MalformedURLException) fErr);
                        } else if (fErr instanceof FileNotFoundException) {
                            l.onFileNotFoundException((FileNotFoundException) fErr);
                        } else {
                            l.onIOException(fErr);
                        }
                    }
                });
            }
        }).start();
    }
}
