/*
 * Gives game code one access point for light-mode login data: it fetches the server's login type
 * configuration asynchronously and otherwise forwards lookups to LoginManager, ThirdSDKManager,
 * LocalDataManager and UserSourceHelper. Only getLoginConfig touches the network; the other
 * methods return the current local values directly.
 */
package com.alritra.gamesdk.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.UserSourceHelper;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import rx.Subscriber;

public class LightModeHelper {
    /**
     * The instance lives in a nested holder class, so it is built when the holder is first loaded,
     * on the first getInstance call.
     */
    public static LightModeHelper getInstance() {
        return LightModeHelperCreator.modeHelper;
    }

    /**
     * Asks the server for the login types allowed for this app, package and client, and passes the
     * parsed code and JSON to the callback.
     */
    public void getLoginConfig(final SDKCallBack.Base1 callback) {
        String url = SDKWrapper.getInstance().getServer() + "open/v4/sdk/util/login/getLoginType";
        Bundle params = new Bundle();
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("packageName", SDKWrapper.getInstance().getContext().getPackageName());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        ApiHelper.getInstance().get(url, params, true, 0)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.i(e.toString());
                        SDKWrapper.getInstance().handledNetworkError(e);
                        if (callback != null) {
                            // Failures reach the callback as CODE_FAILED with the exception's
                            // localized message, after the shared network error handler runs.
                            callback.callback(SDKCallBack.CODE_FAILED, e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A null reply or a null callback produces no callback at all.
                        if (jsonObject != null && callback != null) {
                            ApiResult result = new ApiResult().parse(jsonObject);
                            callback.callback(result.getCode(),result.getJson());
                        }
                    }
                });
    }

    public String getLastLoginType() {
        SDKLog.i("sdk last login type" + LoginManager.getInstance().getLastLoginType());
        return LoginManager.getInstance().getLastLoginType();
    }

    public String getTypeName(String type) {
        return ThirdSDKManager.getIns().getSDKLabel(type);
    }

    public String getLoginData() {
        return LocalDataManager.getIns().getLocalLoginData();
    }

    public String getTyUidSource(String tyuid) {
        return UserSourceHelper.get(tyuid);
    }

    public String getTyUidSourceOld(String tyuid) {
        return UserSourceHelper.getOld(tyuid);
    }

    public boolean getTyUidDefaultVisibility(String tyuid) {
        LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperById(tyuid);
        // Visible only if local data exists for this id and either a phone number is stored or
        // UserSourceHelper marks it visible; an id with no local data gives false.
        return wrapper != null && (!TextUtils.isEmpty(wrapper.getPhone()) || UserSourceHelper.visible(tyuid));
    }

    private static final class LightModeHelperCreator {
        private static final LightModeHelper modeHelper = new LightModeHelper();
    }

}
