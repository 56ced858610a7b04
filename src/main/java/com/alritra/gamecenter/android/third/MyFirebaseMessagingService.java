/*
 * Receives Firebase Cloud Messaging data messages and new tokens. For a message with a non-empty
 * data map, onMessageReceived copies alert, typushid, payload and extra into a PushMessage and
 * reports receipt through TYPushManager with code "600". It then posts a notification whose tap
 * broadcasts the message to TyNotifyReceiver, and hands the message to TYPushManager. Messages
 * without data entries are only logged. onNewToken saves each refreshed token through
 * TYPushManager, together with the "project_id" value from ThirdSDKManager.
 */
package com.alritra.gamecenter.android.third;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SDKLog.i("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if(remoteMessage.getData().size() > 0) {
            SDKLog.i("Message data payload: " + remoteMessage.getData());

            SDKLog.i("payload: "+remoteMessage.getData().get("payload"));

            String messageId = remoteMessage.getMessageId();

            SDKLog.i("[MyReceiver] 接收from : " + remoteMessage.getFrom());

            SDKLog.i("[MyReceiver] 接收messageId: " + messageId);

            try {
                final Map<String,String> map = remoteMessage.getData();

                final PushMessage msg = new PushMessage();
                msg.alert = map.get("alert");
                msg.typushid = map.get("typushid");
                msg.payload = map.get("payload");
                // State is fixed to 0 here. FirebasePush, by contrast, reads state from the intent
                // extras.
                msg.state = 0;
                msg.extra = map.get("extra");
                msg.packageName = SDKWrapper.getInstance().getPackageName();

                //通知上报
                JSONObject tyJson = new JSONObject();

                tyJson.put("pushType", "firebasepush");
                tyJson.put("olapId", map.get("olapId"));
                tyJson.put("docmId", map.get("docmId"));
                tyJson.put("typushid", msg.typushid);
                tyJson.put("pushTime", map.get("pushTime"));
                // JSONObject.put with a null value removes the key. Data keys missing from the
                // message are therefore left out of the report instead of being sent as null.
                TYPushManager.getInstance().feedbackJson(msg.typushid, "600", tyJson);

                // Shown as a notification whose click goes to TyNotifyReceiver, and handed to the observer.
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder;
                // Android 8.0 and later need a channel before a notification can be posted.
                // Creating the existing "push" channel again on later messages does not add a
                // second channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
                    builder = new Notification.Builder(this, "push");
                } else {
                    builder = new Notification.Builder(this);
                }
                // The notification uses the app's own icon and label as its title, and the alert
                // text as its body.
                builder.setSmallIcon(getApplicationInfo().icon);
                builder.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()));
                builder.setContentText(msg.alert);
                builder.setAutoCancel(true);

                Intent click = new Intent(TYPushManager.NOTIFICATION_ACTION_CLICK);
                click.setClass(this, TyNotifyReceiver.class);
                // The whole PushMessage travels in the click intent, so TyNotifyReceiver gets the
                // same data when the notification is tapped.
                click.putExtra("msg", msg);
                // String.valueOf turns a null typushid into "null", so a message without an id
                // still gets a request code. Messages with the same id share one PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is required from
                // Android 12.
                int requestCode = String.valueOf(msg.typushid).hashCode();
                int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                builder.setContentIntent(PendingIntent.getBroadcast(this, requestCode, click, flags));
                // The notification is tagged with typushid and id 0. A second message with the
                // same typushid replaces the earlier notification instead of adding one.
                nm.notify(msg.typushid, 0, builder.build());
                TYPushManager.getInstance().onReceivePushMsg(msg);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Called when a new FCM registration token is generated.
     */
    @Override
    public void onNewToken(String token) {
        SDKLog.i("Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    /**
     * Saves the push token together with the configured project id.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        String projectId = ThirdSDKManager.getString("project_id");
        SDKLog.i("--projectId-"+projectId);
        // The token is saved under the "firebasepush" type with an empty fourth argument and the
        // configured project id. This is the same push type string that FirebasePush uses.
        TYPushManager.getInstance().savePushToken(ThirdSDKManager.getIns().getContext(),token ,"firebasepush","", projectId);
    }




}
