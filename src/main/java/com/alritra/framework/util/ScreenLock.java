package com.alritra.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Keeps the screen on through the activity window's keep-screen-on flag, so no wake-lock
 * permission is needed and releasing when not held is harmless.
 */
public class ScreenLock {
    private final Activity activity_;

    public ScreenLock(Context context) {
        activity_ = (Activity) context;
    }

    public void acquireLock() {
        activity_.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void releaseLock() {
        activity_.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
