package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Avatar image loader; init fixes the context and the placeholder drawable (looked up by name).
 */
public class AsyncImageLoader {
    private static AsyncImageLoader ins;
    private Context context;
    private int defaultImageId;

    public static synchronized AsyncImageLoader getInstance() {
        if (ins == null) {
            ins = new AsyncImageLoader();
        }
        return ins;
    }

    public void init(Context ctx, String defaultImageResName) {
        context = ctx.getApplicationContext();
        defaultImageId = ctx.getResources().getIdentifier(defaultImageResName, "drawable", ctx.getPackageName());
    }
}
