package com.alritra.gamesdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.android.SnsCallbackHook;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraLang;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Logs in (the last stored account by its token, else as a guest, or through a third-party login
 * SDK), stores the result in SDKWrapper and the local account store, and tells the login
 * listeners through SDKCallBacks.
 */
public class LoginManager {
    private static final String PREFS = "alritra_login";
    private static final String KEY_CONFIG = "loginConfig";
    private static final Gson gson = new Gson();
    private static LoginManager ins;
    private LoginResult loginResult;
    private String lastLoginType;
    /** A getSnsInfo is waiting for its third-party login. */
    private boolean snsInfoPending;

    public static LoginManager getInstance() {
        if (ins == null) {
            ins = new LoginManager();
        }
        return ins;
    }

    /** Runs in SDKWrapper.init, once the server is known. */
    public void init() {
        LoginNetMsgCenter.getInstance().init();
        LocalDataManager.getIns().init();
        LightModeHelper.getInstance().getLoginConfig(new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String json) {
                if (code == 0) {
                    saveConfig(json);
                }
            }
        });
    }

    private SharedPreferences prefs() {
        return SDKWrapper.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps result.config of the login-type reply as the local config. */
    private void saveConfig(String json) {
        try {
            JSONObject config = new JSONObject(json).getJSONObject("result").optJSONObject("config");
            if (config != null) {
                prefs().edit().putString(KEY_CONFIG, config.toString()).commit();
                SDKWrapper.getInstance().setLoginConfig(gson.fromJson(config.toString(), LoginConfig.class));
            }
        } catch (JSONException e) {
            SDKLog.e(e.getMessage(), e);
        }
    }

    /** The login-type config last received, or null. */
    public LoginConfig getLocalConfig() {
        String config = prefs().getString(KEY_CONFIG, null);
        return config == null ? null : gson.fromJson(config, LoginConfig.class);
    }

    private Context ctx() {
        return SDKWrapper.getInstance().getContext();
    }

    public void login() {
        LocalLoginDataWrapper last = LocalDataManager.getIns().getLastLoginInfo();
        if (last != null && !TextUtils.isEmpty(last.getToken())) {
            String source = UserSourceHelper.get(last.getId());
            lastLoginType = TextUtils.isEmpty(source) ? "tyId" : source;
            request(LoginNetMsgCenter.getInstance().loginByToken(ctx(), last.getToken()));
        } else {
            lastLoginType = "tyGuest";
            request(LoginNetMsgCenter.getInstance().loginGuest(ctx(), LocalDataManager.getIns().getLocalGuest()));
        }
    }

    /** A third-party login; its result comes back through SDKSnsLogin or loginFailed. */
    public void loginByType(String type) {
        SDKLogin sdk = LoginSDKs.get().getSDK(type);
        if (sdk == null) {
            loginFailed(SDKCallBack.Login.LOGIN_CODE_FAILED, "no login sdk named " + type);
            return;
        }
        lastLoginType = type;
        sdk.login(loginEvent());
    }

    /** Runs the third-party login of type and hands its identity to cb instead of logging in. */
    public void getSnsInfo(String type, SDKCallBack<SnsInfo> cb) {
        SDKLogin sdk = LoginSDKs.get().getSDK(type);
        if (sdk == null) {
            cb.call(SDKCallBack.CODE_FAILED, null, "no login sdk named " + type);
            return;
        }
        final GetSnsInfoImp imp = new GetSnsInfoImp(type, cb);
        snsInfoPending = true;
        SDKSnsLogin.getIns().setSnsCallbackHook(new SnsCallbackHook() {
            @Override
            public void snsLogin(String identity, String snsToken, Bundle bundle, SDKCallBack.Sns listener) {
                snsInfoPending = false;
                imp.snsLogin(identity, snsToken, bundle, listener);
            }
        });
        sdk.login(loginEvent());
    }

    private LoginEventData.Login loginEvent() {
        LoginEventData.Login login = new LoginEventData.Login();
        login.context = SDKWrapper.getInstance().getAct();
        return login;
    }

    private void request(Observable<JSONObject> observable) {
        observable.subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(String.valueOf(e.getMessage()), e);
                SDKWrapper.getInstance().handledNetworkError(e);
                loginFailed(SDKCallBack.Login.LOGIN_CODE_CONNECT_FAILED, AlriTraLang.CONNECT_FAILD);
            }

            @Override
            public void onNext(JSONObject reply) {
                parseLoginResult(ctx(), reply.toString(), null);
            }
        });
    }

    /** Handles a login reply: a success is saved and reported with the whole reply. */
    public void parseLoginResult(Context context, String json, SDKCallBack.Login cb) {
        LoginResult result;
        try {
            result = new LoginResult().parse(new JSONObject(json));
        } catch (JSONException e) {
            loginFailed(SDKCallBack.Login.LOGIN_CODE_FAILED, json);
            return;
        }
        if (result.getCode() != 0 || result.loginInfo == null) {
            if (cb != null) {
                cb.callback(SDKCallBack.Login.LOGIN_CODE_FAILED, json);
            }
            loginFailed(SDKCallBack.Login.LOGIN_CODE_FAILED, json);
            return;
        }
        loginResult = result;
        SDKWrapper.getInstance().saveLoginInfo(result);
        LocalDataManager.getIns().saveLoginInfo(result);
        if (cb != null) {
            cb.callback(SDKCallBack.Login.LOGIN_CODE_SUCCESS, json);
        }
        SDKCallBacks.getIns().loginCallback(SDKCallBack.Login.LOGIN_CODE_SUCCESS, json);
    }

    public void loginFailed(int code) {
        loginFailed(code, "");
    }

    /**
     * A login that did not succeed. A pending getSnsInfo gets it as its failure; otherwise the
     * listeners hear a cancel (the third-party cancel 5) or a failure.
     */
    public void loginFailed(int code, String msg) {
        if (snsInfoPending) {
            snsInfoPending = false;
            SDKSnsLogin.getIns().setSnsCallbackHook(null);
            GetSnsInfoImp.callSdkCallback(SDKCallBack.CODE_FAILED, msg);
            return;
        }
        lastLoginType = null; // the type tried is not the last login's: the newest stored account's source is
        boolean cancel = code == 5 || code == SDKCallBack.Login.LOGIN_CODE_CANCEL;
        SDKCallBacks.getIns().loginCallback(cancel ? SDKCallBack.Login.LOGIN_CODE_CANCEL
                : SDKCallBack.Login.LOGIN_CODE_FAILED, msg);
    }

    /** Maps SDK-internal codes to the ones the game knows: -1 cancel, 0, 1 failure, 2, 3 logout. */
    public int getLoginCallbackCode(int code) {
        switch (code) {
            case 5:
                return SDKCallBack.Login.LOGIN_CODE_CANCEL;
            case SDKCallBack.Login.LOGIN_CODE_CONNECT_FAILED:
                return SDKCallBack.Login.LOGIN_CODE_FAILED;
            default:
                return code;
        }
    }

    /** Clears the stored tokens and the session, then reports the logout. */
    public void logout() {
        LocalDataManager.getIns().logout(null);
        loginResult = null;
        SDKWrapper.getInstance().clearLoginInfo();
        SDKCallBacks.getIns().loginCallback(SDKCallBack.Login.LOGIN_CODE_LOGOUT, "");
    }

    /** The type of the current login, else the source stored for the newest local account. */
    public String getLastLoginType() {
        if (lastLoginType == null) {
            LocalLoginDataWrapper last = LocalDataManager.getIns().getLastLoginInfo();
            if (last != null) {
                return UserSourceHelper.get(last.getId());
            }
        }
        return lastLoginType;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }
}
