/*
 * Hands each alarm broadcast to TYNotificationManager.onDue, which shows the notification and
 * forwards its content to the game.
 */
package com.alritra.framework.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Manifest-registered receiver for TYNotificationManager's alarms. */
public class LocalNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TYNotificationManager.onDue(context, intent);
    }
}
