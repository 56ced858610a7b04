/*
 * Keeps at most one Home-key receiver, registered on SDKWrapper's context. The static field is
 * non-null exactly while it is registered, and both methods share the class lock, so register and
 * unregister never interleave.
 */
package com.alritra.gamesdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.util.SDKLog;

/**
 * Watches the Home key (the system-dialogs close broadcast with reason "homekey"): while registered, the Home key
 * hides the SDK's float window.
 */
public class AlriTra {
    private static BroadcastReceiver homeKeyReceiver;

    public static synchronized void registerHomeKeyReceiver() {
        // A repeat call is a no-op, so the receiver is never registered twice.
        if (homeKeyReceiver != null) {
            return;
        }
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Constant-first equals, so a broadcast without a reason extra is ignored instead
                // of throwing.
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    SDKLog.i("home key pressed");
                    EventBus.publish("VIEW_FLOAT_WIN_HIDE", null); // as hideFloatWnd does
                }
            }
        };
        SDKWrapper.getInstance().getContext().registerReceiver(homeKeyReceiver,
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static synchronized void unregisterHomeKeyReceiver() {
        if (homeKeyReceiver == null) {
            return;
        }
        SDKWrapper.getInstance().getContext().unregisterReceiver(homeKeyReceiver);
        homeKeyReceiver = null;
    }
}
