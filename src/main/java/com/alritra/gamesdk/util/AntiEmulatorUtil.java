/*
 * Builds a map of emulator signals from the Build fields and from two QEMU device files, with each
 * flag written as "1" or "0". getInstance hands out one shared instance, created on first use.
 */
package com.alritra.gamesdk.util;

import android.os.Build;

import java.io.File;
import java.util.HashMap;

/**
 * Emulator signals sent with a token login.
 */
public class AntiEmulatorUtil {
    private static AntiEmulatorUtil ins;

    public static synchronized AntiEmulatorUtil getInstance() {
        if (ins == null) {
            ins = new AntiEmulatorUtil();
        }
        return ins;
    }

    public HashMap<String, String> getAntiMap() {
        boolean build = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        boolean qemu = new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
        HashMap<String, String> map = new HashMap<>();
        map.put("emuBuild", build ? "1" : "0");
        map.put("emuQemu", qemu ? "1" : "0");
        // The Build strings and the file checks are two separate signals, and isEmulator is "1"
        // when either of them is.
        map.put("isEmulator", build || qemu ? "1" : "0");
        return map;
    }
}
