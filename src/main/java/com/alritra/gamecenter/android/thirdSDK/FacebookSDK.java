/*
 * Bridges a Facebook wrapper into the host's login, lifecycle and destroy registries, keyed
 * "facebook" where a key is needed. onApplicationCreate creates the wrapper and registers this
 * object. onActivityCreate hands the activity to the wrapper and wires up the share handlers.
 * Login, account switching, activity results, activity destruction and exit are all forwarded to
 * the same wrapper. Every hook reads mFacebook, so onApplicationCreate has to run before any of
 * them or they dereference null.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.Facebook;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.FacebookShareData;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.util.SDKLog;

public class FacebookSDK implements SDKLogin, SDKLife,
        SDKDestroy {
    private Facebook mFacebook;
    /**
     * Never reset, so it stays true for the life of this object, even across activity destroy and
     * recreate.
     */
    private boolean subscribed;

    @Override
    public void onApplicationCreate(Application application) {
        mFacebook = new Facebook();
        LoginSDKs.get().regist("facebook", this);
        LifeSDKs.get().regist(FacebookSDK.this);
        DestroySDKs.get().regist("facebook", this);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onActivityCreate(Activity activity) {
        mFacebook.onActivityCreate(activity);
        SDKLog.i("----onActivityCreate----");
        // Share requests arrive as bus events under these two names. The subscriptions are made
        // on the first onActivityCreate only; the handlers use the current mFacebook.
        if (subscribed) return;
        subscribed = true;
        EventBus.subscribe("FACEBOOK_SHARE_URL", new EventHandler<FacebookShareData.UrlData>() {
            @Override
            public void call(FacebookShareData.UrlData urlData) {
                SDKLog.i("----EventBus.subscribe----");
                mFacebook.sendUrl(urlData.url);
            }
        });

        EventBus.subscribe("FACEBOOK_SHARE_PIC", new EventHandler<FacebookShareData.PicData>() {
            @Override
            public void call(FacebookShareData.PicData picData) {
                mFacebook.sendPic(picData.path);
            }
        });
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult result) {
        // Unpacks the event into the request code, result code and Intent form the wrapper
        // expects.
        mFacebook.onActivityResult(result.requestCode, result.resultCode, result.data);
    }

    @Override
    public void login(LoginEventData.Login login) {
        // The whole Login event goes to the wrapper, which decides what to read from it.
        mFacebook.login(login);
    }

    @Override
    public void switchLogin(LoginEventData.Login login) {
        mFacebook.switchLogin(login);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        mFacebook.onDestroy();
    }

    @Override
    public void exit(LoginEventData.Login... login) {
        // The varargs logins are ignored, so calling with none or several behaves the same.
        mFacebook.onExit();
    }

}
