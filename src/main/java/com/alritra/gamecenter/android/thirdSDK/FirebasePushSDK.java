/*
 * Connects the FirebasePush singleton to the host's push, lifecycle, extended lifecycle and extend
 * registries. The class keeps no state of its own. Activity creation, resume, pause, new intents
 * and extend commands all go to FirebasePush.getInstance(). Start, stop, restart, startPush,
 * configuration changes and activity results do nothing. The push registry key comes from
 * getPushName and matches the literal "firebasepush" used for the extend registry.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.FirebasePush;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeMoreSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

public class FirebasePushSDK implements SDKPush, SDKLife, SDKLifeMore, SDKExtend {

    @Override
    public void onApplicationCreate(Application application) {
        // Registering through getPushName keeps the registry key equal to the name this adapter
        // reports.
        PushSDKs.get().regist(getPushName(), FirebasePushSDK.this);
        LifeSDKs.get().regist(FirebasePushSDK.this);
        LifeMoreSDKs.get().regist(FirebasePushSDK.this);
        ExtendSDKs.get().regist("firebasepush", FirebasePushSDK.this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onActivityCreate(final Activity activity) {
        // Runs on every activity creation, so a recreated activity calls init again on the same
        // singleton.
        FirebasePush.getInstance().init(activity);
    }

    @Override
    public void onResume(Activity activity) {
        FirebasePush.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        FirebasePush.getInstance().onPause(activity);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void startPush(Context context) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult result) {

    }

    @Override
    public String getPushName() {
        return "firebasepush";
    }

    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.i("sdklfjsdlkfjlkd234234234234----onNewIntent:---");
        // Intents delivered to an existing activity are forwarded, presumably so the push handling
        // sees them as well as the launch intent.
        FirebasePush.getInstance().onNewIntent(intent);
    }

    @Override
    public void command(LoginEventData.Login login) {
        // Only the login's thirdExtendInfo and extend fields are passed on.
        FirebasePush.getInstance().command(login.thirdExtendInfo, login.extend);
    }
}
