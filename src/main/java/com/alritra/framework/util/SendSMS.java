/*
 * Sends one text to each number in a separated list and reports each outcome to the game on its GL
 * thread. A single receiver, registered on the first send and kept in sentReceiver_, turns each
 * sent broadcast into a report. Anything SmsManager throws is reported at once as a generic
 * failure. setContext must be given the Cocos2dxActivity first, because sending, registering and
 * reporting all use it.
 */
package com.alritra.framework.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;

import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Sends a text through SmsManager. Each send gets an id (its start time in ms); every recipient's
 * outcome reaches the game through onSendSMSResult(result, id), result 0 meaning sent and any
 * other value the SmsManager error code.
 */
public class SendSMS {
    private static final String TAG = "SendSMS";
    private static final String ACTION_SENT = "com.alritra.framework.util.SMS_SENT";
    private static final String EXTRA_ID = "smsId";
    private static final SendSMS instance_ = new SendSMS();
    private Context context_;
    private BroadcastReceiver sentReceiver_;

    public static SendSMS getInstance() {
        return instance_;
    }

    public void setContext(Context context) {
        context_ = context;
    }

    /**
     * This checks only for telephony hardware and says nothing of permission or SIM state.
     */
    public boolean canSendSMS() {
        return context_.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** recipients may hold several numbers separated by ';' or ','. */
    public void sendSMS(String msBody, String recipients) {
        long id = System.currentTimeMillis();
        registerSentReceiver();
        int n = 0;
        // Empty entries are skipped, so "123; ,456" sends to two numbers, and a list with no
        // numbers still registers the receiver.
        for (String to : recipients.split("[;,]")) {
            to = to.trim();
            if (to.length() == 0)
                continue;
            // The broadcast is scoped to this app's package, and the id extra ties the result to
            // this send.
            Intent sent = new Intent(ACTION_SENT).setPackage(context_.getPackageName()).putExtra(EXTRA_ID, id);
            // Each recipient gets its own request code (id, id+1, id+2, and so on), so
            // FLAG_UPDATE_CURRENT does not merge their PendingIntents.
            PendingIntent pi = PendingIntent.getBroadcast(context_, (int) id + n++, sent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                SmsManager.getDefault().sendTextMessage(to, null, msBody, pi, null);
            } catch (Exception e) {
                Log.e(TAG, "send failed: " + e);
                report(SmsManager.RESULT_ERROR_GENERIC_FAILURE, id);
            }
        }
    }

    private void registerSentReceiver() {
        if (sentReceiver_ != null)
            return;
        sentReceiver_ = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int code = getResultCode();
                // Any non-OK code is passed on unchanged, and a missing id extra reads as 0.
                report(code == Activity.RESULT_OK ? 0 : code, intent.getLongExtra(EXTRA_ID, 0L));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_SENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            context_.registerReceiver(sentReceiver_, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context_.registerReceiver(sentReceiver_, filter);
    }

    private void report(final int result, final long id) {
        ((Cocos2dxActivity) context_).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onSendSMSResult(result, id);
            }
        });
    }
}
