/*
 * Handles the click and dismiss broadcasts of SDK push notifications. Both send a feedback code
 * for the message's push id through the push manager. A click also works out where the app stands
 * in the task list, stores that in the message, and either hands the message to the push manager
 * when the app's task is on top or launches the app with the message fields as extras. The static
 * helpers keep at most one message in the private "push" preferences file, so it can be saved,
 * read back and cleared later.
 */
package com.alritra.gamesdk.notify;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.List;

public class TyNotifyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        String action = intent.getAction();
        // A broadcast without a msg extra is ignored, whatever its action.
        if (intent.hasExtra("msg")) {
            PushMessage msg = (PushMessage) intent.getSerializableExtra("msg");
            if (action.equals("android.intent.action.alritra.notify.click")) {
                // Feedback "602" is sent for every click before any launch attempt, so it goes out
                // even when startApp later returns without starting anything.
                TYPushManager.getInstance().feedback(msg.typushid, "602");
                int appState = getAppState(context);
                // The state travels with the message: onReceivePushMsg receives it inside msg, and
                // startApp copies it into the "state" extra.
                msg.state = appState;
                // Only state 0, this app's task on top, is handled in-process; every other value,
                // including 3, launches the app.
                switch (appState) {
                    case 0:
                        TYPushManager.getInstance().onReceivePushMsg(msg);
                        break;
                    case 1:
                        startApp(context, msg);
                        break;
                    case 2:
                        startApp(context, msg);
                        break;
                    case 3:
                        startApp(context, msg);
                        break;
                    default:
                        startApp(context, msg);
                        break;
                }
            } else if (action.equals("android.intent.action.alritra.notify.delete")) {
                // A dismissal only reports feedback "601"; nothing is launched or stored.
                TYPushManager.getInstance().feedback(msg.typushid, "601");
            }
        }
    }

    private void startApp(Context context, PushMessage msg) {
        // Launches only this app's own package, so a message naming another package does nothing.
        if (context == null || msg == null || !context.getPackageName().equals(msg.packageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(msg.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // then nothing is started.
        Intent resolveIntent = pm.getLaunchIntentForPackage(pi.applicationInfo.packageName);
        if (resolveIntent == null) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
        // SINGLE_TOP reuses the activity if it is already at the top.
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        resolveIntent.putExtra("alert", msg.alert);
        resolveIntent.putExtra("typushid", msg.typushid);
        resolveIntent.putExtra("payload", msg.payload);
        resolveIntent.putExtra("state", msg.state);
        resolveIntent.putExtra("extra", msg.extra);
        context.startActivity(resolveIntent);
    }

    public static void persistPushMsg(Context context, PushMessage message) {
        if (context == null) {
            return;
        }
        // Overwrites any earlier saved message, so at most one is kept. apply() writes
        // asynchronously, and packageName is not saved.
        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
        editor.putString("alert", message.alert);
        editor.putString("typushid", message.typushid);
        editor.putString("payload", message.payload);
        editor.putInt("state", message.state);
        editor.putString("extra", message.extra);
        editor.apply();
        SDKLog.i("persistPushMsg" + message.alert);
    }

    public static PushMessage getPersistedMsg(Context context) {
        if (context == null) {
            return null;
        }
        // Returns a new message for any non-null context. With nothing saved it carries empty
        // strings and state 3, the same value getAppState returns when the app is not found.
        // packageName is not restored.
        PushMessage message = new PushMessage();
        SharedPreferences sp = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        message.alert = sp.getString("alert", "");
        message.typushid = sp.getString("typushid", "");
        message.payload = sp.getString("payload", "");
        message.state = sp.getInt("state", 3);
        message.extra = sp.getString("extra", "");
        SDKLog.i("getPersistedMsg" + message.alert);
        return message;
    }

    public static void removePersistedMsg(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("push", Context.MODE_PRIVATE).edit();
        // clear() empties the whole "push" preferences file, not just the keys written above.
        editor.clear();
        editor.apply();
        SDKLog.i("removePersisterMsg");
    }

    private int getAppState(Context context) {
        if (context == null) {
            return 3;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Tasks come most recent first. Up to 99 are scanned, and only each task's top-activity
        // package is compared with this app's.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(99);
        int size = taskList.size();
        for (int i = 0; i < size; i++) {
            ActivityManager.RunningTaskInfo rti = taskList.get(i);
            String name = rti.topActivity.getPackageName();
            if (!TextUtils.isEmpty(name) && name.equals(context.getPackageName())) {
                // Example: tasks [this app, launcher] give 0, [launcher, this app] give 2, and no
                // match gives 3. No path here returns 1.
                if (i == 0) {
                    return 0;
                }
                return 2;
            }
        }
        return 3;
    }
}
