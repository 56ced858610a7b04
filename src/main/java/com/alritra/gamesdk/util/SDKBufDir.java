package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * SDK data folders: the cache folder is app-private; the account folder is on shared storage,
 * so it outlives a reinstall and is shared by games of the same appId. Folders are created.
 */
public class SDKBufDir {
    private static final String ROOT = "alritra";

    private static String dir(File base, String key) {
        File f = new File(new File(base, ROOT), key == null ? "default" : key);
        f.mkdirs();
        return f.getAbsolutePath();
    }

    public static String GetAccountDBFile(Context ctx) {
        return GetAccountDBFile(ctx, null);
    }

    public static String GetAccountDBFile(Context ctx, String appIdKey) {
        return dir(Environment.getExternalStorageDirectory(), appIdKey);
    }

    public static String GetCacheDBFile(Context ctx, String appIdKey) {
        return dir(ctx.getFilesDir(), appIdKey);
    }

    /** The account database file of SDK versions before Realm. */
    public static String GetOldAccountDBFile(Context ctx) {
        return new File(new File(Environment.getExternalStorageDirectory(), ROOT), "account.db").getAbsolutePath();
    }
}
