/*
 * Fans the app's startup and activity callbacks out to the third SDK adapters. The two
 * application-level calls reach the four adapters in the fixed array directly, in array order, and
 * both store the Application as the shared context. The activity-level calls go instead to
 * whatever is in LifeSDKs, LifeMoreSDKs and DestroySDKs at that moment. An activity call made
 * before onApplicationCreate therefore finds only what was registered by then, and getString
 * returns null until a context is stored.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.AiHelpSDK;
import com.alritra.gamecenter.android.thirdSDK.FacebookSDK;
import com.alritra.gamecenter.android.thirdSDK.FirebasePushSDK;
import com.alritra.gamecenter.android.thirdSDK.GooglePlaySDK;
import com.alritra.gamecenter.android.thirdSDK.SDKBase;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;
import com.alritra.gamesdk.event.data.GameEventData;

/**
 * Creates the third SDK adapters, keeps the application context, and forwards the lifecycle to
 * the registries the adapters put themselves in from onApplicationCreate.
 */
public class ThirdSDKManager {
    private static ThirdSDKManager ins;
    /**
     * The order here is the order in which the adapters see onAttachBaseContext and
     * onApplicationCreate.
     */
    private final SDKBase[] sdks = {new GooglePlaySDK(), new FacebookSDK(), new AiHelpSDK(), new FirebasePushSDK()};
    private Context context;

    /**
     * Synchronized lazy creation, so concurrent first callers share one instance.
     */
    public static synchronized ThirdSDKManager getIns() {
        if (ins == null) {
            ins = new ThirdSDKManager();
        }
        return ins;
    }

    /** A string resource by name, or null when there is none. */
    public static String getString(String key) {
        Context ctx = getIns().getContext();
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // getIdentifier returns 0 when the package has no string of that name, and that becomes
        // null rather than a lookup failure.
        int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
        return id == 0 ? null : ctx.getString(id);
    }

    public Context getContext() {
        return context;
    }

    public void onAttachBaseContext(Context base, Application app) {
        // The Application, not base, is kept, so the stored context is the process-wide one.
        context = app;
        for (SDKBase sdk : sdks) {
            sdk.onAttachBaseContext(base, app);
        }
    }

    public void onApplicationCreate(Application app) {
        context = app;
        for (SDKBase sdk : sdks) {
            sdk.onApplicationCreate(app);
        }
    }

    /** The display name of a login type: its string resource if there is one, else the type. */
    public String getSDKLabel(String type) {
        String label = getString(type);
        // An empty resource string also falls back; for example, a type with no resource of its
        // name is returned unchanged.
        return TextUtils.isEmpty(label) ? type : label;
    }

    public void onActCreate(Activity activity) {
        // getSDKs returns a copy, so an SDK that registers during the loop does not disturb it.
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onActivityCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onPause(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One ActivityResult instance is built, and the same object is passed to every SDK in
        // turn.
        GameEventData.ActivityResult result = new GameEventData.ActivityResult();
        result.requestCode = requestCode;
        result.resultCode = resultCode;
        result.data = data;
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onActivityResult(result);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKLife sdk : LifeSDKs.get().getSDKs()) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onStart() {
        for (SDKLifeMore sdk : LifeMoreSDKs.get().getSDKs()) {
            sdk.onStart();
        }
    }

    public void onStop() {
        for (SDKLifeMore sdk : LifeMoreSDKs.get().getSDKs()) {
            sdk.onStop();
        }
    }

    public void onRestart() {
        for (SDKLifeMore sdk : LifeMoreSDKs.get().getSDKs()) {
            sdk.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKLifeMore sdk : LifeMoreSDKs.get().getSDKs()) {
            sdk.onNewIntent(intent);
        }
    }

    public void onActivityDestroy(Activity activity) {
        for (SDKDestroy sdk : DestroySDKs.get().getSDKs()) {
            sdk.onActivityDestroy(activity);
        }
    }
}
