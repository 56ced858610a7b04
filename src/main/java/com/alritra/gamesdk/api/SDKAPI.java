/*
 * Thin layer between the game and the SDK internals. Lifecycle calls go to ThirdSDKManager, login
 * to LoginManager, binding to LoginNetMsgCenter, and pay requests are published on the EventBus as
 * PAY_BEGIN. Android calls onAttachBaseContext before onApplicationCreate, and init needs an
 * Activity, so it follows both. Every public pay entry funnels into the private pay, and they
 * differ only in the product type and name they pass.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.view.FloatWindow;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * The SDK facade the game calls.
 */
public class SDKAPI {
    private static SDKAPI ins;

    public static SDKAPI getIns() {
        if (ins == null) {
            ins = new SDKAPI();
        }
        return ins;
    }

    /** Starts the SDK with appId, clientId and server from the string resources. */
    public void init(Activity act) {
        // Integer.parseInt throws NumberFormatException unless the alritra_appId resource holds a
        // decimal int, so a missing or malformed appId stops init before anything else starts.
        SDKWrapper.getInstance().init(act, Integer.parseInt(ResourceUtil.getString(act, "alritra_appId")),
                ResourceUtil.getString(act, "alritra_clientId"), ResourceUtil.getString(act, "ty_server_url"));
        SDKWrapper.getInstance().initGooglAdid();
        FloatWindow.subscribe();
    }

    public void onAttachBaseContext(Context base, Application app) {
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    /** The local account store opens here: the game reads it before it starts the SDK. */
    public void onApplicationCreate(Application app) {
        ThirdSDKManager.getIns().onApplicationCreate(app);
        DataManager.getInstance().init(app);
    }

    public void onNewIntent(Intent intent) {
        ThirdSDKManager.getIns().onNewIntent(intent);
    }

    public void onActivityPause(Activity activity) {
        ThirdSDKManager.getIns().onPause(activity);
    }

    public void onActivityResume(Activity activity) {
        // Third SDKs hear the resume before PayManager does.
        ThirdSDKManager.getIns().onResume(activity);
        PayManager.getIns().onResume(activity);
    }

    public void onActivityDestroy(Activity activity) {
        ThirdSDKManager.getIns().onActivityDestroy(activity);
    }

    public void onActivityStart(Activity activity) {
        // The activity is not passed on; the LifeMore SDKs get only the event.
        ThirdSDKManager.getIns().onStart();
    }

    public void onActivityStop(Activity activity) {
        ThirdSDKManager.getIns().onStop();
    }

    public void onActivityRestart(Activity activity) {
        ThirdSDKManager.getIns().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        ThirdSDKManager.getIns().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdSDKManager.getIns().onActivityResult(requestCode, resultCode, data);
    }

    /** Logs in the last account by its token, else as a guest; cb hears the result. */
    public void login(SDKCallBack.Login cb) {
        // The listener is stored before the login starts, so a result delivered immediately still
        // reaches cb.
        SDKCallBacks.getIns().setSDKLoginListener(cb);
        LoginManager.getInstance().login();
    }

    public void loginByType(String type, SDKCallBack.Login cb) {
        SDKCallBacks.getIns().setSDKLoginListener(cb);
        LoginManager.getInstance().loginByType(type);
    }

    public List<String> getRegistLoginTypes() {
        // Login type names come in registration order, as a fresh list the caller may change.
        return LoginSDKs.get().getNames();
    }

    public void logout() {
        LoginManager.getInstance().logout();
    }

    public void getSnsInfo(String type, SDKCallBack<SnsInfo> cb) {
        LoginManager.getInstance().getSnsInfo(type, cb);
    }

    /** Binds the third-party identity to user uid; cb gets 0 and the reply, else 1. */
    public void bindBySnsId(SnsInfo info, String uid, final SDKCallBack.Base1 cb) {
        // A null ids map or a missing snsToken entry sends a null token.
        String token = info.ids != null ? info.ids.get("snsToken") : null;
        LoginNetMsgCenter.getInstance().bindBySnsId(AlriTraUtil.desEncodeString(info.identity), token, uid, null,
                new HashMap<String, String>()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKWrapper.getInstance().handledNetworkError(e);
                // String.valueOf turns a null message into the text "null" instead of throwing.
                cb.callback(SDKCallBack.CODE_FAILED, String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(JSONObject reply) {
                JSONObject result = reply.optJSONObject("result");
                // Success needs a result object whose code is 0; a missing result or code reads as
                // -1. For example, {"result":{"code":3}} gives CODE_FAILED with that full text.
                cb.callback(result != null && result.optInt("code", -1) == 0 ? SDKCallBack.CODE_SUCCESS
                        : SDKCallBack.CODE_FAILED, reply.toString());
            }
        });
    }

    public void updateServer(String server) {
        SDKWrapper.getInstance().updateServer(server);
    }

    /** Hands json to the extend SDK its "sdk" key names; cb hears whether it was handed on. */
    public void thirdExtend(String json, SDKCallBack.Extend cb) {
        SDKExtend sdk;
        try {
            // optString yields an empty name when the sdk key is absent, and that finds an SDK
            // only if one is registered under that name.
            sdk = ExtendSDKs.get().getSDK(new JSONObject(json).optString("sdk"));
        } catch (JSONException e) {
            cb.callback(SDKCallBack.Extend.EXTEND_CODE_FAILED, e.getMessage());
            return;
        }
        if (sdk == null) {
            cb.callback(SDKCallBack.Extend.EXTEND_CODE_FAILED, "no extend sdk for " + json);
            return;
        }
        LoginEventData.Login login = new LoginEventData.Login();
        login.context = SDKWrapper.getInstance().getAct();
        login.thirdExtendInfo = json;
        login.extend = cb;
        // sdk also gets cb through login.extend, so it may report its own result besides the
        // success below, which only means the command was handed on.
        sdk.command(login);
        cb.callback(SDKCallBack.Extend.EXTEND_CODE_SUCCESS, "");
    }

    /** The system language, e.g. "en". */
    public String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** buy, payDiamond and buyCoinDirect: chargeType "googleiab" charges through Google Play, any other pays in diamonds. */
    public void pay(String appId, String prodId, String count, SDKCallBack.Pay cb, String chargeType) {
        // Only an exact "googleiab" charges directly; null or any other chargeType consumes
        // diamonds.
        pay(appId, prodId, count, null, cb, "googleiab".equals(chargeType)
                ? PayEventData.ProductType.CHARGE_DIRECT : PayEventData.ProductType.CONSUME_DIAMOND);
    }

    /** Only payDiamond and buyCoinDirect pass a prodName: they pay in diamonds (consume; a short balance charges). */
    public void pay(String appId, String prodId, String count, String chargeType, String prodName, SDKCallBack.Pay cb) {
        // chargeType is not read here; the product type is always CONSUME_DIAMOND.
        pay(appId, prodId, count, prodName, cb, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    public void consumeDiamond(String appId, String prodId, String count, SDKCallBack.Pay cb, String chargeType) {
        // chargeType is not read, and no prodName is sent.
        pay(appId, prodId, count, null, cb, PayEventData.ProductType.CONSUME_DIAMOND);
    }

    /** Hands the request to PayManager (PAY_BEGIN). The pay type is chosen by the product's pay types. */
    private void pay(String appId, String prodId, String count, String prodName, SDKCallBack.Pay cb,
                     PayEventData.ProductType type) {
        PayEventData.PayReq req = new PayEventData.PayReq();
        req.prodId = prodId;
        req.prodName = prodName;
        req.prodCount = count;
        req.gameId = SDKWrapper.getInstance().getGameId();
        req.pay = cb;
        req.productType = type;
        // appId travels in extra rather than in a field; appInfo stays null.
        req.extra = new HashMap<>();
        req.extra.put("appId", appId);
        SDKLog.i("pay " + type + " " + prodId);
        // EventBus delivers synchronously, so every PAY_BEGIN handler runs on the caller's thread
        // before pay returns.
        EventBus.publish("PAY_BEGIN", req);
    }
}
