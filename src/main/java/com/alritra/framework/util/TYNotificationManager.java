/*
 * Schedules, shows and cancels the game's local notifications. schedule sets a one-shot or
 * repeating RTC_WAKEUP alarm on the key's PendingIntent and records the key. When the alarm fires,
 * onDue drops one-shot keys, posts the notification under tag key and id 0, and passes the content
 * to a live game. Cancelling undoes all three steps. setContext must run before any public call.
 */
package com.alritra.framework.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.alritra.main.FrameworkHelper;

import java.util.HashSet;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Local notifications keyed by the name the game gives (packageName). Each is an AlarmManager
 * alarm that fires LocalNotificationReceiver; when due it is shown as a notification and, while
 * the game runs, handed to it through onHandleLocalNotification(content). Pending keys are kept in
 * preferences so cancelAll also reaches alarms set in an earlier run.
 */
public class TYNotificationManager {
    private static final String TAG = "TYNotificationManager";
    private static final String PREFS = "ty_local_notifications";
    private static final String KEYS = "keys";
    private static final String CHANNEL = "local_notification";
    static final String EXTRA_KEY = "key";
    static final String EXTRA_CONTENT = "content";
    /**
     * Tells onDue whether the alarm repeats, and so whether its key stays recorded.
     */
    static final String EXTRA_REPEAT = "repeat";
    private static final TYNotificationManager instance_ = new TYNotificationManager();
    /**
     * Set by setContext; onDue also reads it to decide whether a running game can take the
     * content.
     */
    private Context context_;

    public static TYNotificationManager getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    public void pushLocalNotification(String packageName, String content, double delaySeconds) {
        schedule(packageName, content, delaySeconds, 0);
    }

    /**
     * A secondToRepeat of zero or less schedules a one-shot alarm, the same as
     * pushLocalNotification.
     */
    public void pushLocalNotificationsAtRegularTime(String packageName, String content, double firstDelaySeconds, double secondToRepeat) {
        schedule(packageName, content, firstDelaySeconds, secondToRepeat);
    }

    public void cancelLocalNotification(String packageName) {
        // Rebuilding the PendingIntent with null content still matches the scheduled one, because
        // matching uses the data Uri and component.
        alarms(context_).cancel(pending(context_, packageName, null, false));
        // Tag and id match show's notify(key, 0, ...), so a notification already on screen is
        // removed too.
        notifications(context_).cancel(packageName, 0);
        forget(context_, packageName);
    }

    public void resetLocalNotification(String packageName, String content, double delaySeconds) {
        cancelLocalNotification(packageName);
        pushLocalNotification(packageName, content, delaySeconds);
    }

    public void cancelAllLocalNotifications() {
        // Iterates over a copy, because each cancel rewrites the stored key set.
        for (String key : new HashSet<String>(keys(context_)))
            cancelLocalNotification(key);
    }

    private void schedule(String key, String content, double delaySeconds, double repeatSeconds) {
        boolean repeat = repeatSeconds > 0;
        PendingIntent pi = pending(context_, key, content, repeat);
        // Seconds become epoch milliseconds, with fractions truncated: a delay of 1.5 fires 1500
        // ms from now, and a repeat of 3600 fires every 3,600,000 ms.
        long at = System.currentTimeMillis() + (long) (delaySeconds * 1000);
        if (repeat)
            alarms(context_).setRepeating(AlarmManager.RTC_WAKEUP, at, (long) (repeatSeconds * 1000), pi);
        else
            alarms(context_).set(AlarmManager.RTC_WAKEUP, at, pi);
        // The set returned by getStringSet must not be modified in place, so a copy is changed and
        // stored.
        Set<String> keys = new HashSet<String>(keys(context_));
        keys.add(key);
        prefs(context_).edit().putStringSet(KEYS, keys).apply();
        Log.d(TAG, "scheduled " + key + " in " + delaySeconds + "s, repeat " + repeatSeconds + "s");
    }

    /** Called by LocalNotificationReceiver when an alarm is due. */
    static void onDue(Context context, Intent intent) {
        String key = intent.getStringExtra(EXTRA_KEY);
        final String content = intent.getStringExtra(EXTRA_CONTENT);
        // Without a key there is no tag or record to act on, so the broadcast is ignored.
        if (key == null)
            return;
        // Repeating alarms keep their key so that cancelAllLocalNotifications can still stop them.
        if (!intent.getBooleanExtra(EXTRA_REPEAT, false))
            forget(context, key);
        show(context, key, content);
        Context game = instance_.context_;
        // The notification is posted even when no game is running; the content goes to the game
        // only when the stored context is a Cocos2dxActivity that is not finishing.
        if (game instanceof Cocos2dxActivity && !((Activity) game).isFinishing()) {
            ((Cocos2dxActivity) game).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.onHandleLocalNotification(content);
                }
            });
        }
    }

    private static void show(Context context, String key, String content) {
        NotificationManager nm = notifications(context);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a notification needs a channel, and creating the same channel again
            // leaves it in place.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, label(context), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // Falls back to a system icon when the app declares none (icon 0).
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(label(context)).setContentText(content).setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null)
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(key, 0, builder.build());
    }

    /** One PendingIntent per key: the key is the intent's data, so extras don't matter for matching. */
    private static PendingIntent pending(Context context, String key, String content, boolean repeat) {
        // Every key uses request code 0; when a key is rescheduled, FLAG_UPDATE_CURRENT replaces
        // the extras of its PendingIntent and AlarmManager replaces its alarm.
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .setData(Uri.fromParts("tynotify", key, null))
                .putExtra(EXTRA_KEY, key).putExtra(EXTRA_CONTENT, content).putExtra(EXTRA_REPEAT, repeat);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void forget(Context context, String key) {
        Set<String> keys = new HashSet<String>(keys(context));
        keys.remove(key);
        prefs(context).edit().putStringSet(KEYS, keys).apply();
    }

    /**
     * Returns the stored set or a new empty one, and callers copy it before changing it.
     */
    private static Set<String> keys(Context context) {
        return prefs(context).getStringSet(KEYS, new HashSet<String>());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The app's label serves as both the channel name and the notification title.
     */
    private static String label(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
