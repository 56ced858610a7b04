/*
 * Wraps the login-related UserService endpoints as RxJava Observables. Each method fills in the
 * app id and client id, and often device identifiers, before passing the response through
 * TyTransformer's JSON transformer. One shared instance holds the SDKWrapper and the UserService
 * built from its Retrofit; init or refreshApi must run before any request method, because both
 * fields start as null. Several methods map the JSON further into SMSConfigResult or TokenResult.
 * Guest login first resolves a cached or newly generated UUID and then chains the request on it.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginNetMsgCenter {
    private Retrofit _retrofit = SDKWrapper.getInstance().getRetrofit();
    /**
     * Null until init runs; every method that sends a request through this field depends on that
     * call having happened first.
     */
    private UserService userService = null;

    /**
     * Also null until init; most methods read the app id, client id or phone info from it, while
     * reportUser reads SDKWrapper.getInstance() directly.
     */
    private SDKWrapper sdkWrapper = null;

    public void init() {
        // Both fields are re-read from SDKWrapper on every call, so calling init again replaces
        // the service with one built from whatever Retrofit SDKWrapper returns at that moment.
        sdkWrapper = SDKWrapper.getInstance();
        userService =
                SDKWrapper.getInstance().getRetrofit().create(UserService.class);
    }

    /**
     * 重新创建userService，确保sdkWrapper取到最新的值
     */
    public void refreshApi() {
        init();
    }

    private static LoginNetMsgCenter instance = null;

    /**
     * Creates the shared instance on first use; a new instance still needs init before any request
     * method is called.
     */
    public static LoginNetMsgCenter getInstance() {
        if (instance == null) {
            instance = new LoginNetMsgCenter();
        }
        return instance;
    }

    //获取登录方式配置
    public Observable<JSONObject> configLoginWay(Context context, String clientSdk) {
        // Sends the device identifiers from AlriTraUtil together with clientSdk and the package
        // name read from the alritra_packageName string resource.
        return userService
                .configLoginWay(sdkWrapper.getAppId(),
                        AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                        AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),
                        AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                        clientSdk,ResourceUtil.getString(context, "alritra_packageName"))
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * Only the auth code is sent; no app id, client id or device data is added.
     */
    public Observable<JSONObject> get360UserInfo(Context context,String authCode){
        return userService
                .get360UserInfo(authCode)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 绑定同一个手机号下用户，以及第三方用户
     * @param context
     * @param tyId
     * @param loginWay
     * @param thirdUserId
     * @return
     */
    public Observable<JSONObject> requestBindTyIDCode(Context context, String tyId, String loginWay, String thirdUserId) {
        // Forwards tyId, loginWay and thirdUserId unchanged after the app and client ids.
        return userService.bindByTyId(sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),tyId, loginWay,
                thirdUserId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }


    //列出同一个手机号下的用户
    public Observable<JSONObject> listUserByToken(Context context, String clientToken) {
        return userService.listSamePhoneUser(sdkWrapper.getAppId(), sdkWrapper.getClientId(), clientToken)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    //校验手机短信验证码
    public Observable<JSONObject> checkSmsVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        return userService.checkSmsVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), loginClick.account, loginClick.smsCode)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    //短信注册接口 发送短信验证码
    public Observable<JSONObject> requestVerifyCode(Context context, ViewEventData.LoginClick loginClick) {
        // The local record id falls back to "0": a LoginClick whose localLoginData has id "17"
        // sends "17", and one with no localLoginData or an empty id sends "0". account and
        // typeVerifyCode are read from loginClick afterwards, so loginClick must be non-null.
        String localDataId = "0";
        if(loginClick!=null
                && loginClick.localLoginData!=null
                && !TextUtils.isEmpty(loginClick.localLoginData.getId())){
            localDataId = loginClick.localLoginData.getId();
        }
        return userService.getSmsLoginVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(),loginClick.account, loginClick.typeVerifyCode,localDataId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    //检查是否绑定了手机
    public Observable<JSONObject> checkSmsBind(String phone) {
        // Uses the no-argument JSON transformer because no Context is passed in.
        return userService.checkSmsBind(sdkWrapper.getAppId(), sdkWrapper.getClientId(), phone)
                .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }
    //token登录
    public Observable<JSONObject> loginByToken(Context context, String token) {
        // Device fields come from the cached PhoneInfo rather than AlriTraUtil, so getPhoneInfo
        // must return non-null. The uuid sent is whatever has been stored there, which may still
        // be empty if getUuid has not run.
        PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();

        // The request is subscribed and unsubscribed on the io scheduler before the JSON
        // transformer is applied. The package name, channel name and build number from resources,
        // the version code and the AntiEmulatorUtil map are sent along with it.
        return
                userService.loginByToken(sdkWrapper.getAppId(), sdkWrapper.getClientId(), token,
                        phoneInfo.getPhoneType(),
                        phoneInfo.getDeviceName(), phoneInfo.getMac(), phoneInfo.getIMEI(),
                        phoneInfo.getIMSI(),
                        phoneInfo.getAndroidId(), phoneInfo.getICCID(),
                        ResourceUtil.getString(context, "alritra_packageName"),
                        ResourceUtil.getString(context, "alritra_channelName"),
                        ResourceUtil.getString(context, "alritra_build_number"),
                        AlriTraUtil.getPackageVersionCode(),
                        phoneInfo.getUuid(),
                        AntiEmulatorUtil.getInstance().getAntiMap())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(context));

    }
    //获取绑定短信配置
    public Observable<SMSConfigResult> smsConfigBind(Context context, String loginId, String loggerStatus, String phoneNumber) {
        // Each checked JSON response is mapped to a new SMSConfigResult through parse;
        // smsConfigLogin repeats the same mapping.
        return userService.getGuestBindCode(sdkWrapper.getClientId(), sdkWrapper.getAppId(), loginId, loggerStatus, phoneNumber)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>(){
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> jsonObjectObservable) {
                        return jsonObjectObservable.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject jsonObject) {
                                return new SMSConfigResult().parse(jsonObject);
                            }
                        });
                    }
                });
    }

    //短信注册接口,获取短信配置
    public Observable<SMSConfigResult> smsConfigLogin(Context context) {
        // Sends only the client and app ids, with no login id or phone number, and maps the
        // response the same way as smsConfigBind.
        return userService.getSmsConfig(sdkWrapper.getClientId(), sdkWrapper.getAppId())
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>(){
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> jsonObjectObservable) {
                        return jsonObjectObservable.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject jsonObject) {
                                return new SMSConfigResult().parse(jsonObject);
                            }
                        });
                    }
                });
    }

    //uuid
    public Observable<String> getUuid() {
        // Wrapped in Observable.create so the lookup runs only on subscription, on the io
        // scheduler. Both branches emit exactly one value and then complete.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String uuid;
                if (TextUtils.isEmpty(sdkWrapper.getPhoneInfo().getUuid())) {
                    uuid = CMacAddr2.getins().getUuid();
                    // Storing the generated value back into PhoneInfo keeps the UUID stable. Later
                    // subscriptions, loginByToken and the v6 calls all see the same value instead
                    // of a new one each time.
                    sdkWrapper.getPhoneInfo().setUuid(uuid);
                } else {
                    uuid = sdkWrapper.getPhoneInfo().getUuid();
                }
                subscriber.onNext(uuid);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io());
    }

    //游客登录
    public Observable<JSONObject> loginGuest(final Context context, final String guestId) {
        // The guest login request is chained on the UUID from getUuid, so it is only sent once
        // that value is available. The final observeOn delivers results on the Android main
        // thread; no other method in this class sets observeOn itself.
        return getUuid()
                .flatMap(new Func1<String, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> call(String uuid) {
                        return userService
                        .guestLogin(sdkWrapper.getAppId(),
                                AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                                AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),
                                AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),
                                uuid, guestId)
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    //普通登录
    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick loginClick) {
        // The fallback here is the empty string, unlike the "0" in requestVerifyCode: no saved
        // record gives "", and a record with id "17" gives "17". The checked JSON is then parsed
        // into a TokenResult.
        String localId = "";
        if(loginClick.localLoginData!=null && !TextUtils.isEmpty(loginClick.localLoginData.getId())){
            localId = loginClick.localLoginData.getId();
        }
        return userService
                .checkPassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(), loginClick.account, loginClick.password,localId)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, TokenResult>(){
                    @Override
                    public Observable<TokenResult> call(Observable<JSONObject> jsonObjectObservable) {
                        return jsonObjectObservable.map(new Func1<JSONObject, TokenResult>() {
                            @Override
                            public TokenResult call(JSONObject jsonObject) {
                                return new TokenResult().parse(jsonObject);
                            }
                        });
                    }
                });
    }

    //设置新密码
    public Observable<JSONObject> setPwdByVerifyCode(Context context, ViewEventData.LoginClick loginClick) {

        // Sends the new password together with the SMS code through the five-argument
        // changePassword; the public changePassword method below uses a four-argument form without
        // a code.
        return userService
                .changePassword(sdkWrapper.getAppId(), sdkWrapper.getClientId(), loginClick.account,
                        loginClick.password, loginClick.smsCode)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    //用户举报
    public Observable<JSONObject> reportUser(Context context, String userId) {
        // A separate UserService is built on its own Retrofit base for the report host on every
        // call. It shadows the field, so init and refreshApi have no effect on it.
        UserService userService = SDKWrapper.getInstance().getRetrofit("http://report.example").create(UserService.class);
        // The signature is the MD5 of the uid, accused user id, client id, app id and type "1",
        // formatted in that order between a fixed prefix and suffix. For example, uid "10", userId
        // "20", client "c1" and app "a1" give
        // ...userid=10accused_userid=20clientid=c1gameid=a1type=1... before hashing.
        String sign = MD5Util.MD5(String.format("report.example-api-userid=%saccused_userid=%sclientid=%sgameid=%stype=%s-report.example-api",
                SDKWrapper.getInstance().getUid(),
                userId,
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                "1"));
        // The method name "api.reportUser" and type "1" are fixed, and this type must stay equal
        // to the "1" used in the signature.
        return userService
                .reportUser("api.reportUser", SDKWrapper.getInstance().getUid(),
                        SDKWrapper.getInstance().getClientId(), SDKWrapper.getInstance().getAppId(),
                        userId, "1", sign)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * Takes its Context from SDKWrapper rather than from a parameter, and sends the cached
     * PhoneInfo uuid as it currently stands.
     */
    public Observable<JSONObject> getV6VerifyCode(String smsId, String verifyCode) {
        return userService.getVerifyCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), AlriTraUtil.getIMEI(), AlriTraUtil.getAndroidId(),
                        AlriTraUtil.getEncryptMac(), SDKWrapper.getInstance().getPhoneInfo().getUuid(), smsId, verifyCode)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
    }
    /**
     * Sends the MAC from CMacAddr2.GetMac rather than AlriTraUtil.getEncryptMac. The service
     * receives smsId, password, verifyCode, newAlriTraID and phone in that order, which differs
     * from this method's parameter order.
     */
    public Observable<JSONObject> exchangeMobile(String newAlriTraID, String verifyCode, String password,String smsId,String phone) {
        return userService.exchangeMobile(sdkWrapper.getAppId(), sdkWrapper.getClientId(), AlriTraUtil.getIMEI(), AlriTraUtil.getAndroidId(),
                        CMacAddr2.getins().GetMac(), SDKWrapper.getInstance().getPhoneInfo().getUuid(), smsId, password,verifyCode, newAlriTraID,phone)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(sdkWrapper.getContext()));
    }
    /**
     * 用户账号是否存在
     * @param context
     * @param params
     * @return
     */
    public Observable<JSONObject> accountExistCheck(Context context, HashMap<String,String> params) {
        // Extra request fields travel in params alongside the fixed device identifiers.
        return userService.v6accountExistCheck(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                        AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),params)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 第三方账号绑定
     * @param snsId
     * @param snsData
     * @param loginWay
     * @param accessToken
     * @param params
     * @return
     */
    public Observable<JSONObject> bindBySnsId(String snsId, String snsData, String loginWay,String accessToken,HashMap<String,String> params) {
        // Adds the cached PhoneInfo uuid and the third-party id, data, login way and access token
        // to the device identifiers. It uses SDKWrapper's Context because none is passed in.
        return userService.v6BindBySnsId(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                        AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(),AlriTraUtil.getIMSI(),
                        AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(),SDKWrapper.getInstance().getPhoneInfo().getUuid(),
                        snsId, snsData, loginWay,accessToken,params)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(SDKWrapper.getInstance().getContext()));
    }


    /**
     * Sends only the app id, client id and device identifiers, with no account or user fields.
     */
    public Observable<JSONObject> deviceAccountExistCheck(Context context) {
        return userService.v6deviceAccountExistCheck(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(), AlriTraUtil.getPhoneType(),
                        AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(), AlriTraUtil.getAndroidId(),
                        AlriTraUtil.getICCID()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer(context));
    }

    /**
     * 用户账号和密码是否存在
     * @param account
     * @param password
     * @return
     */
    public Observable<JSONObject> accountInfoCheck(String account, String password) {
        // Sends the account and password together with the cached uuid, and applies the
        // no-argument transformer.
        return userService.v6AccountInfoCheck(sdkWrapper.getAppId(), sdkWrapper.getClientId(), AlriTraUtil.getIMEI(), AlriTraUtil.getAndroidId(),
                        AlriTraUtil.getEncryptMac(), SDKWrapper.getInstance().getPhoneInfo().getUuid(), account, password)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 用户名是否可用
     * @param userName
     * @return
     */
    public Observable<JSONObject> checkUserName(String userName) {
        // Only the user name is sent, with no app id, client id or device data.
        return userService.checkUserName(userName).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 发送短信验证码
     * @param phone
     * @param smsId
     * @param verifyCode
     * @return
     */
    public Observable<JSONObject> sendSmsCode(String phone, String smsId, String verifyCode) {
        // smsId and verifyCode are forwarded unchanged with the phone number after the app and
        // client ids.
        return userService.sendSmsCode(sdkWrapper.getAppId(), sdkWrapper.getClientId(), phone, smsId, verifyCode)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 用户名创建账号
     * @param userName
     * @param nickName
     * @param password
     * @param channel
     * @return
     */
    public Observable<JSONObject> createUserByName(String userName, String nickName, String password, String channel) {
        // The service receives password before nickName, the reverse of this method's parameter
        // order.
        return userService.createUserByName(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(),
                        AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(),
                        AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(), userName,password,nickName,channel)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 用户名登录
     * @param userName
     * @param password
     * @return
     */
    public Observable<JSONObject> loginByUserName(String userName, String password) {
        // Sends the same device identifiers as createUserByName, followed by the user name and
        // password.
        return userService.loginByUserName(sdkWrapper.getAppId(), AlriTraUtil.getDeviceId(), sdkWrapper.getClientId(),
                        AlriTraUtil.getPhoneType(), AlriTraUtil.getDeviceName(), AlriTraUtil.getEncryptMac(), AlriTraUtil.getIMEI(), AlriTraUtil.getIMSI(),
                        AlriTraUtil.getAndroidId(), AlriTraUtil.getICCID(), userName,password)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }

    /**
     * 更改用户密码
     * @param appId
     * @param clientId
     * @param account
     * @param password
     * @return
     */
    public Observable<JSONObject> changePassword(String appId, String clientId, String account, String password) {
        // Uses the appId and clientId given by the caller rather than those held in sdkWrapper,
        // and sends no SMS code.
        return userService.changePassword(appId, clientId, account, password)
                        .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                        .compose(TyTransformer.<JSONObject>getJsonTransformer());
    }
}
