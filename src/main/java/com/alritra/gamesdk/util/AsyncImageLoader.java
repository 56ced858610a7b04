package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Avatar image loader; nothing here loads images yet, so init keeps nothing.
 */
public class AsyncImageLoader {
    private static AsyncImageLoader ins;

    public static synchronized AsyncImageLoader getInstance() {
        if (ins == null) {
            ins = new AsyncImageLoader();
        }
        return ins;
    }

    public void init(Context ctx, String defaultImageResName) {
    }
}
