/*
 * Sends the current user's profile requests to the SDK server: read the profile, edit it, set a
 * preset avatar or upload a local image. Each public method takes the app id, client id, user id
 * and auth code from SDKWrapper and builds a call on GameUtilManager's current service. It then
 * hands the call to send, which runs it through TyTransformer's JSON transformer and reports the
 * outcome to the callback. The service is fetched again on every call, so a refreshApi on the
 * manager takes effect for later requests.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import org.json.JSONObject;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * The current user's profile on the SDK server. The callback gets 0 and the whole reply when
 * result.code is 0, else 1 and the reply or the error.
 */
public class GameUtil {
    private static GameUtil ins;

    public static GameUtil getIns() {
        if (ins == null) {
            ins = new GameUtil();
        }
        return ins;
    }

    private SDKWrapper w() {
        return SDKWrapper.getInstance();
    }

    private GameUtilManager.GameUtilService service() {
        return GameUtilManager.getIns().getService();
    }

    /**
     * Unlike the other calls, the user id comes from the id argument, not from SDKWrapper's
     * current uid.
     */
    public void setUserInfo(String id, String name, String sex, String purl, String phonenumber, String email,
                            String sdk, SDKCallBack.UserInfo cb) {
        send(service().setUserInfo(w().getAppId(), w().getClientId(), id, w().getAuthCode(), name, sex, purl,
                phonenumber, email, sdk), cb);
    }

    public void getUserInfo(SDKCallBack.UserInfo cb) {
        send(service().getUserInfo(w().getAppId(), w().getClientId(), w().getUid(), w().getAuthCode()), cb);
    }

    public void upLoadPreHead(String picUrl, SDKCallBack.UserInfo cb) {
        send(service().setPreHead(w().getAppId(), w().getClientId(), w().getUid(), w().getAuthCode(), picUrl), cb);
    }

    public void upLoadNativeHead(String localFilePath, SDKCallBack.UserInfo cb) {
        // The part is labelled image/jpeg whatever the file's real content.
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), new File(localFilePath));
        send(service().uploadHead(w().getAppId(), w().getClientId(), w().getUid(), w().getAuthCode(), file), cb);
    }

    private void send(Observable<JsonObject> request, final SDKCallBack.UserInfo cb) {
        request.compose(TyTransformer.getJsonTransformer()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are logged and passed to SDKWrapper's shared network-error handler
                // before the callback hears USERINFO_CODE_FAILED; String.valueOf turns a null
                // message into "null".
                SDKLog.e(e.getMessage(), e);
                w().handledNetworkError(e);
                cb.callback(SDKCallBack.UserInfo.USERINFO_CODE_FAILED, String.valueOf(e.getMessage()));
            }

            @Override
            public void onNext(JSONObject reply) {
                JSONObject result = reply.optJSONObject("result");
                // A missing result object or code counts as failure through the -1 default; e.g.
                // {"result":{"code":2}} reports USERINFO_CODE_FAILED, still with the whole reply.
                boolean ok = result != null && result.optInt("code", -1) == 0;
                cb.callback(ok ? SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS : SDKCallBack.UserInfo.USERINFO_CODE_FAILED,
                        reply.toString());
            }
        });
    }
}
