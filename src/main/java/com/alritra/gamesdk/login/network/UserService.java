/*
 * Defines the login-side HTTP API as a Retrofit interface that holds no state of its own. Each
 * method maps one server path to a call: parameters marked @Query become query-string entries,
 * @Field parameters become form-encoded body fields, and @QueryMap entries are appended as extra
 * query parameters. Each call returns an RxJava Observable of the parsed JSON reply, left raw for
 * the caller to read. Relative paths resolve against the base address the adapter is built with.
 * The v4 methods cover token, guest, SMS and password flows, and the v6 group adds account checks,
 * SNS binding and user-name registration.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 *
 * 用户用接口，获取玩家信息，登陆等
 */
public interface UserService {

    /**
     * Sends a third-party access token as the access_token query parameter, so it travels in the
     * request URL. No app, client or device identifiers go with this request. The reply comes back
     * as a raw JsonObject, and reading its fields is left to the subscriber.
     */
    @GET("open/v4/360user/info")
    public Observable<JsonObject> get360UserInfo(@Query("access_token")String accessToken);

    /**
     * Logs in with a stored session token plus device identifiers and build details. Only the
     * annotation strings reach the server, so the Java parameter uuidv4 is sent under the key
     * uuid_v4. versionCode is an int and is written as its decimal text, for example 12 becomes
     * versionCode=12. The others map appends further key/value pairs to the query, so extra server
     * options can be passed without changing this signature.
     */
    @GET("open/v4/user/loginByToken")
    public Observable<JsonObject> loginByToken(@Query("appId") String appId,
                                               @Query("clientId") String clientId,
                                               @Query("token") String token,
                                               @Query("phoneType") String phoneType,
                                               @Query("deviceName") String deviceName,
                                               @Query("mac") String mac,
                                               @Query("imei") String imei,
                                               @Query("imsi") String imsi,
                                               @Query("androidId") String androidId,
                                               @Query("iccid") String iccid,
                                               @Query("packageName") String packageName,
                                               @Query("channelName") String channelName,
                                               @Query("buildNumber") String buildNumber,
                                               @Query("versionCode") int versionCode,
                                               @Query("uuid_v4") String uuidv4,
                                               @QueryMap HashMap<String,String> others);


    @POST("open/v4/user/createGuest")
    public Observable<JsonObject> guestLogin(@Query("appId") String appId,
                                             @Query("deviceId") String deviceId,
                                             @Query("clientId") String clientId,
                                             @Query("phoneType") String phoneType,
                                             @Query("deviceName") String deviceName,
                                             @Query("mac") String mac,
                                             @Query("imei") String imei,
                                             @Query("imsi") String imsi,
                                             @Query("androidId") String androidId,
                                             @Query("iccid") String iccid,
                                             @Query("uuid") String uuid,
                                             @Query("userInfo") String userInfo);


    /**
     * Sends only appId, clientId and the session token. Unlike the login calls around it, no
     * device identifiers go with this request. Note the key order differs from getSmsConfig;
     * Retrofit matches by annotation, not position.
     */
    @GET("open/v4/user/listUser")
    public Observable<JsonObject> listSamePhoneUser(@Query("appId") String appId,
                                             @Query("clientId") String clientId,
                                             @Query("token") String token);

    /**
     * Sends device identifiers plus clientSdk to the getLoginType path. The Java parameter
     * packageName is sent under the key "package", so renaming the parameter changes nothing on
     * the wire, but editing the annotation does.
     */
    @GET("open/v4/user/getLoginType")
    public Observable<JsonObject> configLoginWay(@Query("appId") String appId,
                                                 @Query("deviceId") String deviceId,
                                                 @Query("clientId") String clientId,
                                                 @Query("phoneType") String phoneType,
                                                 @Query("deviceName") String deviceName,
                                                 @Query("mac") String mac,
                                                 @Query("imei") String imei,
                                                 @Query("imsi") String imsi,
                                                 @Query("androidId") String androidId,
                                                 @Query("iccid") String iccid,
                                                 @Query("clientSdk") String clientSdk,
                                                 @Query("package") String packageName);



    /**
     * Takes clientId first and appId second, the reverse of most methods here. Both are Strings,
     * so a call site that passes them in the usual appId-first order still compiles and silently
     * swaps the two values.
     */
    @GET("open/v4/user/getSmsBindCode")
    public Observable<JsonObject> getSmsConfig(@Query("clientId") String clientId,
                                               @Query("appId") String appId);

    //发送短信验证码到手机
    @GET("open/v4/user/getGuestBindCode")
    public Observable<JsonObject> getGuestBindCode(@Query("clientId") String clientId,
                                                   @Query("appId") String appId,
                                                   @Query("token") String token,
                                                   @Query("userId") String userId,
                                                   @Query("passwd") String passwd);

    //检查短信验证码 登陆
    @GET("open/v4/user/checkSmsVerifyCode")
    public Observable<JsonObject> checkSmsVerifyCode(@Query("appId") String appId,
                                                     @Query("clientId") String clientId,
                                                     @Query("mobile")String mobile,
                                                     @Query("vcode")String vcode);

    //短信验证码登录 发生短信验证码
    @GET("open/v4/user/sendSmsVerifyCode")
    public Observable<JsonObject> getSmsLoginVerifyCode(@Query("appId") String appId,
                                                @Query("clientId") String clientId,
                                                @Query("mobile")String mobile,
                                                @Query("whatfor")String whatfor,
                                                @Query("userId")String userId);

    //绑定手机 提交验证码
    @GET("open/v4/user/checkSmsBindCode")
    public Observable<JsonObject> checkSmsBind(@Query("appId") String appId,
                                               @Query("clientId") String clientId,
                                               @Query("bindOrderId") String bindOrderId);

    //修改密码 验证输入密码
    @FormUrlEncoded
    @POST("open/v4/user/checkPassword")
    public Observable<JsonObject> checkPassword(@Query("appId") String appId,
                                                @Query("clientId") String clientId,
                                                @Query("mobile") String mobile,
                                                @Field("password") String password,
                                                @Query("userId") String userId);

    //修改密码  重置密码
    @FormUrlEncoded
    @POST("open/v4/user/changePassword")
    public Observable<JsonObject> changePassword(@Query("appId") String appId,
                                                 @Query("clientId") String clientId,
                                                 @Query("mobile") String mobile,
                                                 @Field("password") String password,
                                                 @Query("vcode") String vcode);

    //绑定老账号和切换成功后的新账号
    @GET("open/v4/user/bindByTyID")
    public Observable<JsonObject> bindByTyId(@Query("appId") String appId,
                                             @Query("clientId")String clientId,
                                             @Query("mobile")String mobile,
                                             @Query("alritraId")String oldGuestAlritraId,
                                             @Query("passwd")String oldGuestPassword);

    //上报用户
    @GET("/")
    public Observable<JsonObject> reportUser(@Query("act") String act,
                                             @Query("userid") String userid,
                                             @Query("clientid") String clientid,
                                             @Query("gameid") String gameid,
                                             @Query("accused_userid") String accused_userid,
                                             @Query("type") String type,
                                             @Query("sign") String sign);
    
    //new V6 ---------------------------------------------------------------------------------------------------------------
    
    @GET("open/v6/user/bindBySnsId") //snsId绑定userId
    public Observable<JsonObject> v6BindBySnsId(@Query("appId") String appId,
                                                @Query("deviceId") String deviceId,
                                                @Query("clientId") String clientId,
                                                @Query("phoneType") String phoneType,
                                                @Query("deviceName") String deviceName,
                                                @Query("mac") String mac,
                                                @Query("imei") String imei,
                                                @Query("imsi") String imsi,
                                                @Query("androidId") String androidId,
                                                @Query("iccid") String iccid,
                                                @Query("uuid") String uuid,
                                                @Query("snsId") String snsId,
                                                @Query("snsToken") String snsToken,
                                                @Query("userId") String userId,
                                                @Query("passwd") String passwd,
                                                @QueryMap HashMap<String,String> others);
    
    /**
     * Sends the standard set of ten device and app identifiers, and the others map adds any
     * further query pairs. Use this variant when the check needs parameters beyond the fixed set.
     */
    @GET("open/v6/user/accountExistCheck")
    public Observable<JsonObject> v6accountExistCheck(@Query("appId") String appId,
                                                      @Query("deviceId") String deviceId,
                                                      @Query("clientId") String clientId,
                                                      @Query("phoneType") String phoneType,
                                                      @Query("deviceName") String deviceName,
                                                      @Query("mac") String mac,
                                                      @Query("imei") String imei,
                                                      @Query("imsi") String imsi,
                                                      @Query("androidId") String androidId,
                                                      @Query("iccid") String iccid,
                                                      @QueryMap HashMap<String,String> others);

    /**
     * Takes the same ten fixed identifiers as v6accountExistCheck but has no QueryMap, so no extra
     * parameters can be attached without changing the signature.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    public Observable<JsonObject> v6deviceAccountExistCheck(@Query("appId") String appId,
                                                      @Query("deviceId") String deviceId,
                                                      @Query("clientId") String clientId,
                                                      @Query("phoneType") String phoneType,
                                                      @Query("deviceName") String deviceName,
                                                      @Query("mac") String mac,
                                                      @Query("imei") String imei,
                                                      @Query("imsi") String imsi,
                                                      @Query("androidId") String androidId,
                                                      @Query("iccid") String iccid);


    /**
     * Uses the same path as sendSmsCode below but sends a different set of keys: imei, androidId,
     * mac and uuid instead of nickName. type and mobile are passed through unchanged as query
     * values. The leading slash on this and the later v6 user-name paths differs from the earlier
     * paths.
     */
    @GET("/open/v6/user/sendSmsCode")
    public Observable<JsonObject> getVerifyCode(@Query("appId") String appId,
                                                @Query("clientId") String clientId,
                                                @Query("imei") String imei,
                                                @Query("androidId") String androidId,
                                                @Query("mac") String mac,
                                                @Query("uuid") String uuid,
                                                @Query("mobile") String mobile,
                                                @Query("type") String type);

    @FormUrlEncoded
    @POST("/open/v6/user/accountInfoCheck")
    public Observable<JsonObject> v6AccountInfoCheck(@Query("appId") String appId,
                                                     @Query("clientId") String clientId,
                                                     @Query("imei") String imei,
                                                     @Query("androidId") String androidId,
                                                     @Query("mac") String mac,
                                                     @Query("uuid") String uuid,
                                                     @Query("mobile") String mobile,
                                                     @Field("userId") String userId); // the password LoginNetMsgCenter.accountInfoCheck checks


    /**
     * The Java name exchangeMobile differs from the server path unbindMobile, so search by path
     * when tracing this call. passwd is the only body field; the verification code, mobile and
     * extra are sent in the URL.
     */
    @FormUrlEncoded
    @POST("/open/v6/user/unbindMobile")
    public Observable<JsonObject> exchangeMobile(@Query("appId") String appId,
                                                 @Query("clientId") String clientId,
                                                 @Query("imei") String imei,
                                                 @Query("androidId") String androidId,
                                                 @Query("mac") String mac,
                                                 @Query("uuid") String uuid,
                                                 @Query("userId") String userId,
                                                 @Field("passwd") String passwd,
                                                 @Query("vcode") String vcode,
                                                 @Query("mobile") String mobile,
                                                 @Query("extra") String extra);


    /* 用户名 登录注册 */
    @GET("/open/v6/user/sendSmsCode")
    public Observable<JsonObject> sendSmsCode(@Query("appId") String appId,
                                              @Query("clientId") String clientId,
                                              @Query("mobile")String mobile,
                                              @Query("type")String type,
                                              @Query("nickName")String userName);

    /**
     * Sends only the nickName query value, with no app, client or device identifiers. As in
     * sendSmsCode, createUserByName and loginByUserName, the Java parameter userName maps to the
     * key nickName.
     */
    @GET("/open/v6/user/regist/checkUserName")
    public Observable<JsonObject> checkUserName(@Query("nickName")String userName);

    /**
     * Registration sends the device identifiers, mobile, vcode and nickName in the URL and puts
     * only the password in the form body, under the key "password".
     */
    @FormUrlEncoded
    @POST("/open/v6/user/regist/createUserByName")
    public Observable<JsonObject> createUserByName(@Query("appId") String appId,
                                                   @Query("deviceId") String deviceId,
                                                   @Query("clientId") String clientId,
                                                   @Query("phoneType") String phoneType,
                                                   @Query("deviceName") String deviceName,
                                                   @Query("mac") String mac,
                                                   @Query("imei") String imei,
                                                   @Query("imsi") String imsi,
                                                   @Query("androidId") String androidId,
                                                   @Query("iccid") String iccid,
                                                   @Query("mobile")String mobile,
                                                   @Query("vcode")String vcode,
                                                   @Query("nickName")String userName,
                                                   @Field("password")String password);

    /**
     * The body key here is "passWord" with a capital W, unlike createUserByName's "password". Form
     * keys must match what the server reads exactly, so the two must not be unified without a
     * server-side check.
     */
    @FormUrlEncoded
    @POST("/open/v6/user/login/loginByUserName")
    public Observable<JsonObject> loginByUserName(@Query("appId") String appId,
                                                  @Query("deviceId") String deviceId,
                                                  @Query("clientId") String clientId,
                                                  @Query("phoneType") String phoneType,
                                                  @Query("deviceName") String deviceName,
                                                  @Query("mac") String mac,
                                                  @Query("imei") String imei,
                                                  @Query("imsi") String imsi,
                                                  @Query("androidId") String androidId,
                                                  @Query("iccid") String iccid,
                                                  @Query("nickName")String userName,
                                                  @Field("passWord")String password);

    /**
     * Overloads the v4 changePassword by arity: this one takes four Strings, the v4 one five, so
     * Java picks by argument count. It sends no appId or clientId, and its body key is "passWord".
     */
    @FormUrlEncoded
    @POST("/open/v6/user/regist/changePassword")
    public Observable<JsonObject> changePassword(@Query("mobile") String mobile,
                                                 @Query("vcode") String vcode,
                                                 @Query("nickName")String nickName,
                                                 @Field("passWord")String passWord);
}
