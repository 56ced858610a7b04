package com.alritra.gamesdk.util;

import android.content.Context;

public class ResourceUtil {
    /**
     * The string resource named resName of the app, or null if there is none.
     */
    public static String getString(Context ctx, String resName) {
        if (ctx == null) {
            return null;
        }
        int id = ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName());
        return id == 0 ? null : ctx.getString(id);
    }
}
