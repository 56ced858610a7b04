package com.alritra.gamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionsHelper {
    /**
     * True when every permission in perms is granted to the app.
     */
    public static boolean checkPermissions(Context ctx, String[] perms) {
        for (String p : perms) {
            if (ctx.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
