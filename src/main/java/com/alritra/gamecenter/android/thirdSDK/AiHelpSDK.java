/*
 * Adapts the AiHelp wrapper to the host's SDK hooks. onApplicationCreate builds one AiHelp
 * instance and registers this object in the extend registry under "aihelp" and in the lifecycle
 * registry. onActivityCreate reads the app key, domain and app id from ThirdSDKManager and
 * initializes AiHelp with the activity. Extend commands pass on the login's thirdExtendInfo and
 * extend fields. onApplicationCreate must run before the other hooks, because they use aiHelp.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.AiHelp;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

public class AiHelpSDK implements SDKLife, SDKExtend{

    private AiHelp aiHelp;
    @Override
    public void onApplicationCreate(Application application){
        aiHelp=new AiHelp();
        ExtendSDKs.get().regist("aihelp",AiHelpSDK.this);
        LifeSDKs.get().regist(AiHelpSDK.this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application){

    }

    @Override
    public void onActivityCreate(Activity activity){
        // The keys are read on each activity creation, so a recreated activity initializes AiHelp
        // again with the current values.
        String appKey=ThirdSDKManager.getString("aihelp_appKey");
        String domain=ThirdSDKManager.getString("aihelp_domain");
        String appId=ThirdSDKManager.getString("aihelp_appId");

        aiHelp.init(activity,appKey,domain,appId);
    }

    @Override
    public void onResume(Activity activity){
        SDKLog.i("--onResume--");
    }

    @Override
    public void onPause(Activity activity){
        SDKLog.i("--onPause--");
    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult result){

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){

    }

    @Override
    public void command(LoginEventData.Login login){
        // The Login object is used only as a carrier for these two fields.
        aiHelp.command(login.thirdExtendInfo,login.extend);
    }
}
