/*
 * Supplies per-install device ids and the Wi-Fi MAC address. getUuid and getTrackId each read
 * their own key in the private "alritra_device" preferences and store a fresh random UUID the
 * first time, so both stay the same until the app's data is cleared. Without the SDK context they
 * return an empty string and store nothing. GetMac walks the network interfaces looking for wlan0.
 */
package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alritra.gamesdk.api.SDKWrapper;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device ids: a v4 uuid and a track id, each made once per install and kept; the MAC address.
 */
public class CMacAddr2 {
    private static CMacAddr2 ins;

    public static synchronized CMacAddr2 getins() {
        if (ins == null) {
            ins = new CMacAddr2();
        }
        return ins;
    }

    /**
     * Synchronized so that two first calls for one key cannot both generate and store different
     * UUIDs. apply writes to disk later, but the in-memory preferences already hold the new value
     * for the next read.
     */
    private synchronized String stored(String key) {
        Context ctx = SDKWrapper.getInstance().getContext();
        if (ctx == null) {
            return "";
        }
        SharedPreferences sp = ctx.getSharedPreferences("alritra_device", Context.MODE_PRIVATE);
        String v = sp.getString(key, null);
        if (v == null) {
            v = UUID.randomUUID().toString();
            sp.edit().putString(key, v).apply();
        }
        return v;
    }

    public String getUuid() {
        return stored("uuid");
    }

    public String getTrackId() {
        return stored("trackId");
    }

    /** The Wi-Fi MAC as "aa:bb:...", or "" when the platform gives none. */
    public String GetMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] a = ni.getHardwareAddress();
                if (a == null || a.length == 0 || !ni.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : a) {
                    // Each byte is masked to 0..255 and written as two lower-case hex digits,
                    // joined by colons; for example, bytes 0x0A and 0xFF give "0a:ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            SDKLog.e(e.getMessage(), e);
        }
        return "";
    }
}
