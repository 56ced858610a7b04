package com.alritra.gamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;

/**
 * Short toast on the SDK context; callable from any thread (posts to the main looper).
 */
public class SDKToast {
    public static void Toast(final String msg) {
        final Context ctx = SDKWrapper.getInstance().getContext();
        if (ctx == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(ctx, msg, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
