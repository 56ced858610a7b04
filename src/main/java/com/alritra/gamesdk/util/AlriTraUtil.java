/*
 * Gathers device, network, app and locale facts for the SDK's requests and BI reports. Each
 * context-bound value goes through ctx(), which reads the SDK wrapper's context on every call, so
 * a value asked for before that context is set comes back null (or 0) and is not kept. The phone
 * number, IMEI, IMSI and ICCID getters catch SecurityException and return null, so a missing
 * permission gives null instead of a crash. getDeviceId prefers the IMEI and falls back to the
 * Android id. getEncryptMac takes the MAC from CMacAddr2 and passes it through the native
 * desEncodeString.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.TimeZone;

/**
 * Device facts for requests and BI. Before the SDK context exists the context-bound values are
 * null (the int ones 0).
 */
public class AlriTraUtil {

    /**
     * Looked up afresh on every call, so a context set later is picked up by the next call.
     */
    private static Context ctx() {
        return SDKWrapper.getInstance().getContext();
    }

    private static TelephonyManager tm() {
        Context c = ctx();
        // Null when there is no context yet, and each telephony getter then returns null as well.
        return c == null ? null : (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** IMEI where the platform still gives it, else the Android id. */
    public static String getDeviceId() {
        String imei = getIMEI();
        // An IMEI that is null or empty counts as absent, for example after getIMEI caught a
        // SecurityException, so the Android id is returned instead; that is also null when there
        // is no context.
        return TextUtils.isEmpty(imei) ? getAndroidId() : imei;
    }

    /** The network operator (carrier) name. */
    public static String getPhoneType() {
        TelephonyManager t = tm();
        return t == null ? null : t.getNetworkOperatorName();
    }

    public static String getCpuId() {
        return Build.HARDWARE;
    }

    public static String getPhoneNum() {
        try {
            TelephonyManager t = tm();
            return t == null ? null : t.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIMEI() {
        try {
            TelephonyManager t = tm();
            return t == null ? null : t.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIMSI() {
        try {
            TelephonyManager t = tm();
            return t == null ? null : t.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getICCID() {
        try {
            TelephonyManager t = tm();
            return t == null ? null : t.getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getAndroidId() {
        Context c = ctx();
        return c == null ? null : Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The MAC address in the SDK's encoded form (desEncodeString). */
    public static String getEncryptMac() {
        String mac = CMacAddr2.getins().GetMac();
        // A null or empty MAC is returned as it is, so desEncodeString only runs on a non-empty
        // value; GetMac returns an empty string when it finds no wlan0 address.
        return TextUtils.isEmpty(mac) ? mac : desEncodeString(mac);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceProducer() {
        return Build.MANUFACTURER;
    }

    /** BI network code: Wi-Fi 1, mobile 4, other or none 0. */
    public static int getNetworkType4BiLog() {
        Context c = ctx();
        // Each step allows null, so no context, no connectivity service or no active network all
        // end in 0.
        ConnectivityManager cm = c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        if (ni == null) {
            return 0;
        }
        // For example, an active Wi-Fi connection gives 1 and a cellular one gives 4, while other
        // types such as Ethernet fall through to 0.
        if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return ni.getType() == ConnectivityManager.TYPE_MOBILE ? 4 : 0;
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** versionName of the app, or null. */
    public static String getVersion(Context context) {
        PackageInfo pi = packageInfo(context);
        return pi == null ? null : pi.versionName;
    }

    public static int getPackageVersionCode() {
        PackageInfo pi = packageInfo(ctx());
        // 0 stands for unknown here, as when there is no context or the package lookup fails.
        return pi == null ? 0 : pi.versionCode;
    }

    private static PackageInfo packageInfo(Context c) {
        try {
            // Any exception from the lookup, such as NameNotFoundException, is caught and becomes
            // null, so getVersion and getPackageVersionCode do not throw from here.
            return c == null ? null : c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** DES-encodes s for a request parameter; the key lives in the native library "nicai". */
    public static native String desEncodeString(String s);
}
