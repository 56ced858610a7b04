// Stand-in for cocos2d-x's Java engine activity: a plain Activity with no GL view or engine; GL-thread work runs on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onLoadNativeLibraries();
    }

    /** Subclasses load the game's native library here. */
    protected void onLoadNativeLibraries() {
    }

    /** There is no GL thread: the work is queued on the main looper and runs later, as a queued GL event would. */
    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
