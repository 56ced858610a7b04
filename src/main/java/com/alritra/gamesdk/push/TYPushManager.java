/*
 * Coordinates push handling for the SDK. A lazily created singleton holds the push network
 * service, which is built from SDKWrapper's Retrofit for the push server, and the app's observer
 * of incoming messages. A message that arrives while no observer is registered is persisted
 * through TyNotifyReceiver and delivered when setObserver is called; once delivered, the persisted
 * copy is removed. Push tokens and the last seen app version live in a private SharedPreferences
 * file, and the feedback methods pass actions tied to a push id to LogManager. Until init runs,
 * getPushNetService returns null.
 */
package com.alritra.gamesdk.push;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.notify.TokenSubmit;
import com.alritra.gamesdk.notify.TyNotifyReceiver;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.notify.network.PushNetService;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.List;

import org.json.JSONObject;

public class TYPushManager {
    public static final String NOTIFICATION_ACTION_CLICK = "android.intent.action.alritra.notify.click";
    public static final String NOTIFICATION_ACTION_DELETE = "android.intent.action.alritra.notify.delete";
    private static TYPushManager ins;
    private PushNetService pushNetService = null;
    private TYPushObserver observer = null;
    /**
     * The version check and token storage share this preference file, under the keys "push.appver"
     * and "push.token.<pushType>".
     */
    private static String PUSH_CONF_FILE = "com.alritra.sdk";

    private TYPushManager(){
    }
    
    public static TYPushManager getInstance(){
        if (ins == null){
            ins = new TYPushManager();
        }
        return ins;
    }

    /**
     * Builds the service against SDKWrapper's push server rather than the default Retrofit used
     * for payments.
     */
    public void init(){
        pushNetService = SDKWrapper.getInstance().getRetrofit(true, SDKWrapper.getInstance().getPushServer())
                .create(PushNetService.class);
    }

    public void refreshApi() {
        init();
    }

    public static void initPushService(Application application){
    }

    /**
     * The event always carries the application context, whichever context the caller passes in.
     */
    public void startPush(Context context){
        EventBus.publish("PUSH_START", context.getApplicationContext());
    }

    /**
     * An empty push id is logged and dropped, and any exception from LogManager is caught and
     * logged, so it never reaches the caller.
     */
    public void feedback(String typushid, String action){
        if (TextUtils.isEmpty(typushid)) {
            SDKLog.i("typushid is empty");
            return;
        }
        try{
            SDKLog.i("log feed back action:["+action+"]\ttypushid:["+typushid+"]");
            LogManager.getInstance().feedBack(action, typushid);
        }catch (Exception e){
            SDKLog.e("feedback ERROR"+e.getLocalizedMessage(), e);
        }
    }

    /**
     * Unlike feedback, json must be non-null and exceptions reach the caller.
     */
    public void feedbackJson(String typushid, String action,JSONObject json){
        // Only the action and the JSON text reach LogManager; typushid is used only for the empty
        // check.
        if (TextUtils.isEmpty(typushid)) {
            SDKLog.i("typushid is empty");
            return;
        }
        LogManager.getInstance().feedBackJson(action, json.toString());
    }

    /**
     * Returns true once per app version. When the current version differs from the stored one, it
     * stores the new version and returns true; on a first run nothing is stored, so "" is
     * compared. For example, stored "a" and current "b" give true and store "b", and the next call
     * returns false.
     */
    public static boolean checkNeedStartWork(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        String newVersion = AlriTraUtil.getVersion(context);
        String oldVersion = sp.getString("push.appver", "");
        if (newVersion.equals(oldVersion)) {
            return false;
        } else {
            Editor editor = sp.edit();
            editor.putString("push.appver", newVersion);
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so an immediate second call already sees the new version.
            editor.apply();
            return true;
        }
    }

    /**
     * userId is accepted but not forwarded; TokenSubmit receives null in that position.
     */
    public void savePushToken(Context context, String token, String pushType, String userId, String openId){
        SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        SDKLog.i(pushType+" token is :"+token);
        // The key includes pushType, so tokens from different push providers don't overwrite each
        // other.
        editor.putString("push.token." + pushType,token);
        editor.apply();
        // The token is reported once a user is logged in; openId carries the push project id.
        new TokenSubmit().tryToFeedToken(token, pushType, null, openId);
    }

    public String getPushToken(Context context, String pushType){
        SharedPreferences sp = context.getSharedPreferences(PUSH_CONF_FILE, Context.MODE_PRIVATE);
        // Returns "" when no token has been saved for that push type.
        return sp.getString("push.token." + pushType,"");
    }

    public PushNetService getPushNetService() {
        return pushNetService;
    }

    public TYPushObserver getObserver() {
        return observer;
    }

    /**
     * A persisted message with a non-empty payload is dispatched to the new observer right away,
     * so passing null then throws; messages with an empty payload stay persisted.
     */
    public void setObserver(TYPushObserver observer) {
        this.observer = observer;
        //check push message is persisted ,if persisted message is exist do it with observer
        PushMessage pushMsg = TyNotifyReceiver.getPersistedMsg(SDKWrapper.getInstance().getContext());
        if (pushMsg != null && !TextUtils.isEmpty(pushMsg.payload)) {
            // Delivery comes before removal, so if the callback throws, the message stays
            // persisted.
            observer.onReceivePushMsg(pushMsg.alert, pushMsg.typushid, pushMsg.payload, pushMsg.state);
            SDKLog.e("SDK PUSH CALLBACK at setObserver \n"
                            +"alert="+pushMsg.alert
                            +"\ntypushid="+pushMsg.typushid
                            +"\npayload="+pushMsg.payload
                            +"\nstate="+pushMsg.state
            );
            //clean the persisted push message
            TyNotifyReceiver.removePersistedMsg(SDKWrapper.getInstance().getContext());
        }
    }

    /**
     * With an observer present, the message is delivered and any persisted copy removed; otherwise
     * it is persisted for setObserver to deliver later. Unlike setObserver, this path does not
     * check the payload.
     */
    public void onReceivePushMsg(PushMessage pushMsg) {
        if (observer != null) {
            observer.onReceivePushMsg(pushMsg.alert, pushMsg.typushid, pushMsg.payload, pushMsg.state);
            SDKLog.e("SDK PUSH CALLBACK at onReceivePushMsg \n"
                            + "alert=" + pushMsg.alert
                            + "\ntypushid=" + pushMsg.typushid
                            + "\npayload=" + pushMsg.payload
                            + "\nstate=" + pushMsg.state
            );
            //clean the persisted push message
            TyNotifyReceiver.removePersistedMsg(SDKWrapper.getInstance().getContext());
        } else {
            //if observer is not ready, then try to persist the push message
            TyNotifyReceiver.persistPushMsg(SDKWrapper.getInstance().getContext(), pushMsg);
        }
    }

    /**
     * Scans up to 99 running tasks, top first, for one whose top activity belongs to this package.
     * It returns 0 if that is the top task, 2 if it is found lower down, and 3 if it is absent or
     * no task list is available. For example, the app in the third task gives 2.
     */
    private int getAppState(Context context) {
        List<ActivityManager.RunningTaskInfo> taskList = null;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            taskList = activityManager.getRunningTasks(99);
        }
        int taskCount = 0;
        if (taskList != null) {
            taskCount = taskList.size();
        }
        int index = 0;
        int state = 3;
        boolean appTaskFound = false;
        while (index < taskCount) {
            String packageName = taskList.get(index).topActivity.getPackageName();
            if ((!TextUtils.isEmpty(packageName)) && (packageName.equals(context.getPackageName()))) {
                appTaskFound = true;
                if (index == 0) {
                    state = 0;
                } else {
                    state = 2;
                }
            }
            // Returns at the first match, so the highest matching task alone decides the state.
            if (appTaskFound) {
                return state;
            }
            index++;
        }
        return state;
    }

    /**
     * Callback for delivered messages; alert, typushid, payload and state are passed on from
     * PushMessage unchanged.
     */
    public static interface TYPushObserver {
        public void onReceivePushMsg(String alert, String typushid, String payload, int state);
    }
}
