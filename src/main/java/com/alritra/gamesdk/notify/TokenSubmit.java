/*
 * Delivers a push-service token to the backend once a real user id is known. tryToFeedToken polls
 * the SDK's current uid every ten seconds. When the uid is non-empty and not "0", or after about
 * eighteen polls, it calls feedPushToken once and the polling ends. feedPushToken gathers the
 * login code and app and device details, sends them through the push network service, logs the
 * reply code, and records the token as a log event. The index field is the poll counter read by
 * the stop test and advanced by the per-tick subscriber.
 */
package com.alritra.gamesdk.notify;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TokenSubmit {
    //处理tuyoo_user_id为0的问题
    private int index = 1;

    public void tryToFeedToken(final String token, final String type, final String accessId, final String projectId) {
        // Without both a token and a push type there is nothing to register, so no polling starts.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(type)) {
            return;
        }
        SDKLog.i("try to feed " + type + "'s push token");
        index = 1;
        // interval(0, 10, SECONDS) fires at once and then every ten seconds, at 0 s, 10 s, 20 s
        // and so on. Each tick becomes the uid read at that moment, so a login that finishes
        // between ticks is seen on the next one.
        Observable.interval(0, 10, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<String>>() {
            @Override
            public Observable<String> call(Long tick) {
                String uid = SDKWrapper.getInstance().getUid();
                return Observable.just(uid);
            }
        }).takeUntil(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String uid) {
                // The stop test also performs the send, so the token goes out once per loop, on
                // the tick that ends it. With uid "12345" it feeds and stops. With "0" or an empty
                // uid it keeps waiting until index exceeds 18 and then passes that uid on, where
                // feedPushToken drops an empty one.
                if (!TextUtils.isEmpty(uid) && !uid.equals("0") || index > 18) {
                    feedPushToken(token, type, accessId, uid, projectId);
                }
                // Returning true completes the stream, which also stops the interval timer.
                return !TextUtils.isEmpty(uid) && !uid.equals("0") || index > 18;
            }
        }).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.getMessage(), e);
            }

            @Override
            public void onNext(String uid) {
                // Post-increment logs the current count and then raises it; this is what advances
                // the give-up counter.
                SDKLog.i("tryToFeedToken index " + index++);
            }
        });
    }

    private void feedPushToken(final String token, final String type, final String accessId, final String uid, final String projectId) {
        try {
            final PhoneInfo info = SDKWrapper.getInstance().getPhoneInfo();
            // The give-up path can arrive here with an empty uid, which ends the call without a
            // request or log event.
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            // If the login result or its loginInfo is null, this throws; the catch below prints
            // it, and neither the request nor the log event is sent.
            final String loginCode = LoginManager.getInstance().getLoginResult().loginInfo.authorCode;
            // The last argument is "1" when push permission is granted and "2" otherwise. The
            // argument order must match the service method exactly, because a swapped pair of
            // same-typed values would still compile.
            TYPushManager.getInstance().getPushNetService().feedPushToken(type, loginCode, token, uid, SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getPackageName(), accessId, projectId, SDKWrapper.getInstance().getAppId(), SDKWrapper.getInstance().getGameId(), SDKWrapper.getInstance().getCloudId(), Util.getCountry(), Util.getLanguage(SDKWrapper.getInstance().getContext(), type), AlriTraUtil.getCurrentTimeZone(), info.getPhoneType(), info.getDevice(), info.getDeviceName(), info.getMac(), info.getAndroidId(), info.getBuildName(), ResourceUtil.getString(SDKWrapper.getInstance().getContext(), "alritra_build_number"), info.getHardwareName(), info.getOsVersion(), info.getOsName(), info.getApiLevel(), AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()), AlriTraUtil.getPackageVersionCode(), Util.checkPushPermission() ? "1" : "2")
                    .compose(TyTransformer.getJsonTransformer(false))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            SDKLog.e(e.getMessage(), e);
                        }

                        @Override
                        public void onNext(JSONObject obj) {
                            // A reply without a code field is ignored. Only code "0" counts as
                            // success; anything else, including an empty code, is logged as a
                            // failure.
                            if (obj == null || !obj.has("code")) {
                                return;
                            }
                            String code = obj.optString("code");
                            if (!TextUtils.isEmpty(code) && code.equals("0")) {
                                SDKLog.i("feed push token success");
                            } else {
                                SDKLog.e("feed push token failed. code:[" + code + "]");
                            }
                        }
                    });
            // This runs right after the request is started, not after it succeeds, so the log
            // event is recorded even when the server call later fails.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pushToken", token);
            jsonObject.put("pushType", type);
            LogManager.getInstance().reportJsonLog(LogEvents.SDK_PUSH_TOKEN, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
