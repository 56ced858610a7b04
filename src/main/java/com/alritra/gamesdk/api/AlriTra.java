package com.alritra.gamesdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alritra.gamesdk.util.SDKLog;

/**
 * Watches the Home key (the system-dialogs close broadcast with reason "homekey").
 */
public class AlriTra {
    private static BroadcastReceiver homeKeyReceiver;

    public static synchronized void registerHomeKeyReceiver() {
        if (homeKeyReceiver != null) {
            return;
        }
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("homekey".equals(intent.getStringExtra("reason"))) {
                    SDKLog.i("home key pressed");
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
