/*
 * Bridges the game's JavaScript layer to the native platform SDK for login, profile and avatar
 * updates, photo uploads, third-party (SNS) binding, Facebook share results and rewarded-video
 * ads. Each public method forwards to an SDK helper (SDKAPI, GameUtil, LightModeHelper, CUserInfo,
 * EventBus). In the asynchronous callback it builds a JsonWrapper whose cmd is an SDKResponseType
 * and passes the string to SDKResponseCallback, either directly, with a delay argument of 500, or
 * through sendFailedInfo. Static state links calls: SNS info kept by getSnsInfo for bindBySnsId,
 * and the ad players, load flags and current play type shared by showRewardedVideo,
 * onRewardedVideoCompleted and onRewardedVideoClosed.
 */
package com.alritra.libs.sdk;

import android.graphics.Bitmap;
import android.os.Build;

import com.ads.tuyooads.TYAdSdk;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.reward.RewardedVideo;
import com.alritra.framework.util.BitmapUtil;
import com.alritra.framework.util.FileManager;
import com.alritra.framework.util.Log;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.FacebookShareData;
import com.alritra.gamesdk.gameutil.GameUtil;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request and reply goes through the single instance below. Most replies come back
 * asynchronously from SDK callbacks, so a caller learns the outcome only from the cmd value that
 * reaches JS, never from a return value.
 */
public class SNSDelegate {
    /**
     * Tag used by every Log call in this class.
     */
    final static String TAG = "SNSDelegate";

    /**
     * Created when the class is initialized, so the Facebook result handler in the constructor is
     * registered exactly once, before any instance method can run.
     */
    private static SNSDelegate instance_ = new SNSDelegate();
    public static SNSDelegate getInstance() { return instance_; }
    /**
     * Private, so instance_ is the only object and only one Facebook handler is registered with
     * SDKCallBacks.
     */
    private SNSDelegate(){
        SDKCallBacks.getIns().setFacebook(new SDKCallBack.Facebook() {
            @Override
            public void callback(int value) {
                Log.d(TAG, "-----facebook:-----"+value);
                // This starting value is always overwritten below: OK and cancel map to their own
                // types, and every other code, whatever its value, becomes
                // FACEBOOK_CODE_SHARE_FAILED.
                SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.FACEBOOK_CODE_OK;
                if (value == SDKCallBack.Facebook.FACEBOOK_CODE_OK) {
                    Log.d(TAG, "facebook share success");
                    type = SDKResponseCallback.SDKResponseType.FACEBOOK_CODE_OK;
                }
                else if (value == SDKCallBack.Facebook.FACEBOOK_CODE_SHARE_CANCEL) {
                    Log.d(TAG, "facebook share cancel");
                    type = SDKResponseCallback.SDKResponseType.FACEBOOK_CODE_SHARE_CANCEL;
                }
                else {
                    Log.d(TAG, "facebook share failed");
                    type = SDKResponseCallback.SDKResponseType.FACEBOOK_CODE_SHARE_FAILED;
                }
                JsonWrapper json = new JsonWrapper();
                try {
                    json.setCmd(type);
                    // The raw SDK code is sent as errCode so JS can tell failure codes apart even
                    // though they all share one cmd.
                    json.set("errCode", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even if building the JSON threw, in which case the reply lacks cmd or
                // errCode.
                SDKResponseCallback.onCallJSDelay(json.getJsonStr(), 500);
            }
        });
    }

    /**
     * The params string is passed through unchanged; no reply to JS is produced here.
     */
    public void updateServer(String params) {
        Log.d(TAG, "callback come in url = " +params);
        SDKAPI.getIns().updateServer(params);
    }

    /**
     * Used by getUserInfo, setPreHeadUrl and setUserAvatarByDir, which all tag their reply with
     * the fixed sdk value "alritra".
     */
    void setAccountInfo(String json, SDKResponseCallback.SDKResponseType cmd) {
        setAccountInfoWithSDK(json, cmd, "alritra");
    }

    /**
     * Expects {"result":{"code":0,...}}. For {"result":{"code":0,"name":"A"}} the reply carries
     * purl "", name "A", sex 0, phonenumber "" and the given sdk, because the opt* getters fall
     * back to "" and 0 for absent keys.
     */
    void setAccountInfoWithSDK(String json, SDKResponseCallback.SDKResponseType cmd, String sdk) {
        Log.d(TAG, "setAccountInfo:"+ json);
        try {
            // Invalid JSON or a missing "result" object throws JSONException, which is caught
            // below, so JS gets no reply at all.
            JSONObject obj = new JSONObject(json);
            JSONObject res = obj.getJSONObject("result");
            // A non-zero code returns silently; callers reach this only from an SDK success
            // branch, so such a response produces neither a success nor a failure reply.
            if (res.getInt("code") != 0) return;
            String purl = res.optString("purl");
            String name = res.optString("name");
            int sex = res.optInt("sex");
            String phonenumber = res.optString("phonenumber");
            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(cmd);
            jsonWrapper.set("purl", purl);
            jsonWrapper.set("name", name);
            jsonWrapper.set("sex", sex);
            jsonWrapper.set("phonenumber", phonenumber);
            jsonWrapper.set("sdk", sdk);
            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field is optional inside "result" and keeps the default below when absent; only the
     * "result" object itself is required.
     */
    private void onLoginSuccess(int code, String info) {
        try {
            // Any exception from here down is caught at the end, so no login_success_ret is sent,
            // although the caller has already published the float-window show event.
            JSONObject res = Http.parseJson(info);
            JSONObject result = res.getJSONObject("result");

            String server = "";
            int port = 0;
            String mobile = "";
            String authCode = "";
            String authInfo = "";
            String userPhoneModel = Build.MODEL;
            String userName = "";
            String userEmail = "";
            String userPwd = "";
            int userId = 0;
            int isCreate = 0;
            int userType = 0;
            int changePwdCount = 0;
            // Defaults of 35 and 6 are what JS receives when the server omits connectTimeOut or
            // heartBeat.
            int connectTimeOut = 35;
            int heartBeat = 6;
            String loguploadurl = "";
            String logreporturl = "";
            String token = "";

            if (result.has("userId")) {
                userId = result.getInt("userId");
            }
            if (result.has("authorCode")) {
                authCode = result.getString("authorCode");
            }
            if (result.has("authInfo")) {
                authInfo = result.getString("authInfo");
            }
            // The nested "tcpsrv" object supplies server and port; each key is optional, so an
            // object with only "ip" leaves port at 0.
            if (result.has("tcpsrv")) {
                JSONObject srv = result.getJSONObject("tcpsrv");
                if (srv.has("ip"))
                    server = srv.getString("ip");
                if (srv.has("port"))
                    port = srv.getInt("port");
            }
            if (result.has("userName")) {
                userName = result.getString("userName");
            }
            if (result.has("userEmail")) {
                userEmail = result.getString("userEmail");
            }
            if (result.has("userPwd")) {
                userPwd = result.getString("userPwd");
            }
            if (result.has("mobile")) {
                mobile = result.getString("mobile");
            }
            if (result.has("isCreate")) {
                isCreate = result.getInt("isCreate");
            }
            if (result.has("userType")) {
                userType = result.getInt("userType");
            }
            if (result.has("changePwdCount")) {
                changePwdCount = result.getInt("changePwdCount");
            }
            if (result.has("connectTimeOut")) {
                connectTimeOut = result.getInt("connectTimeOut");
            }
            if (result.has("heartBeat")) {
                heartBeat = result.getInt("heartBeat");
            }
            if (result.has("logclient")) {
                JSONObject logclient = result.getJSONObject("logclient");
                if (logclient.has("loguploadurl")) {
                    loguploadurl = logclient.getString("loguploadurl");
                }
                if (logclient.has("logreporturl")) {
                    logreporturl = logclient.getString("logreporturl");
                }
            }
            if (result.has("token")) {
                token = result.getString("token");
            }

            Log.d(TAG, "uid - " + userId + " and userEmail is " + userEmail + " and model is " + userPhoneModel);
            // The ad SDK gets the user id before JS is notified; a response without userId sets it
            // to "0".
            TYAdSdk.getInstance().setUserId(userId + "");
            // 通知js
            JsonWrapper json = new JsonWrapper();
            json.setCmd(SDKResponseCallback.SDKResponseType.login_success_ret);
            json.set("userId", userId);
            json.set("userName", userName);
            json.set("mobile", mobile);
            json.set("userEmail", userEmail);
            json.set("userType", userType);
            json.set("isCreate", isCreate);
            json.set("changePwdCount", changePwdCount);
            json.set("authorCode", authCode);
            json.set("userPwd", userPwd);
            json.set("deviceModel", userPhoneModel);
            json.set("server", server);
            json.set("port", port);
            json.set("authInfo", authInfo);
            json.set("heartBeat", heartBeat);
            json.set("connectTimeOut", connectTimeOut);
            json.set("loguploadurl", loguploadurl);
            json.set("logreporturl", logreporturl);
            json.set("token", token);
            // The reply mirrors the parsed fields one to one, plus the device model taken from
            // Build.MODEL rather than from the response.
            SDKResponseCallback.onCallJSFunction(json.getJsonStr());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The code is only logged; JS receives the raw info string under login_failed_ret.
     */
    private void onLoginFailure(int code, String info) {
        Log.d(TAG, "login onFailure code = " + code + " and result = " + info);
        SDKResponseCallback.sendFailedInfo(info, SDKResponseCallback.SDKResponseType.login_failed_ret);
    }

    /**
     * The cancel reply carries only the cmd, no details.
     */
    private void onLoginCancel() {
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(SDKResponseCallback.SDKResponseType.login_cancel_ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(json.getJsonStr());
    }

    /**
     * Dispatches the SDK login result: success and single-account codes first publish the
     * float-window show event, cancel and failure reply at once, the single-account code replies
     * with the delayed longin_offline_game_ret, logout replies with login_out_ret, and unknown
     * codes send nothing.
     */
    public void Login() {
        Log.d(TAG, "Login");
        SDKAPI.getIns().login(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case SDKCallBack.Login.LOGIN_CODE_CANCEL:
                        onLoginCancel();
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_SUCCESS:
                        // The window is shown before the success payload is parsed, so it stays
                        // shown even when parsing fails and no reply is sent.
                        openFloatCrossWnd();
                        onLoginSuccess(code, info);
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_FAILED:
                        onLoginFailure(code, info);
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_SINGLE:
                        openFloatCrossWnd();
                        JsonWrapper json = new JsonWrapper();
                        try {
                            json.setCmd(SDKResponseCallback.SDKResponseType.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Delayed send, unlike the success and failure replies.
                        SDKResponseCallback.onCallJSDelay(json.getJsonStr(), 500);
                        break;
                    // Logout is reported through this same login callback, not through
                    // logoutAccount.
                    case SDKCallBack.Login.LOGIN_CODE_LOGOUT:
                        JsonWrapper logoutJson = new JsonWrapper();
                        try {
                            logoutJson.setCmd(SDKResponseCallback.SDKResponseType.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(logoutJson.getJsonStr());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Same dispatch as Login, but the login type is passed to SDKAPI.loginByType; a change to one
     * switch must be mirrored in the other.
     */
    public void LoginByType(String type) {
        Log.d(TAG, "LoginByType");
        SDKAPI.getIns().loginByType(type, new SDKCallBack.Login() {
            @Override
            public void callback(int result, String jsonData) {
                switch (result){
                    case SDKCallBack.Login.LOGIN_CODE_CANCEL:
                        onLoginCancel();
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_SUCCESS:
                        openFloatCrossWnd();
                        onLoginSuccess(result, jsonData);
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_FAILED:
                        onLoginFailure(result, jsonData);
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_SINGLE:
                        openFloatCrossWnd();
                        JsonWrapper json = new JsonWrapper();
                        try {
                            json.setCmd(SDKResponseCallback.SDKResponseType.longin_offline_game_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSDelay(json.getJsonStr(), 500);
                        break;
                    case SDKCallBack.Login.LOGIN_CODE_LOGOUT:
                        JsonWrapper logoutJson = new JsonWrapper();
                        try {
                            logoutJson.setCmd(SDKResponseCallback.SDKResponseType.login_out_ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        SDKResponseCallback.onCallJSFunction(logoutJson.getJsonStr());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns whatever list the SDK provides; nothing is filtered or copied here.
     */
    public List<String> GetLoginTypes() {
        Log.d(TAG, "GetLoginTypes");
        return SDKAPI.getIns().getRegistLoginTypes();
    }

    /**
     * Needs result.config in the reply; if that is missing, the exception comes after setCmd, so
     * JS still gets get_game_login_type_success_ret but without config.
     */
    private void onGetGameLoginTypeSuccess(String result) {
      Log.d(TAG,"onSuccess--------------");
      JsonWrapper jsonWrapper = new JsonWrapper();
      try {
          jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_game_login_type_success_ret);
          JSONObject reply = new JSONObject(result);
          JSONObject replyResult = reply.getJSONObject("result");
          JSONObject config = replyResult.getJSONObject("config");
          jsonWrapper.set("config",config);
      } catch (JSONException e) {
          e.printStackTrace();
      }
      SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
    }


    /**
     * The whole raw message goes to JS as errorinfo.
     */
    private void onGetGameLoginTypeFailed(String result){
      Log.d(TAG,"onSuccess--------------");
      JsonWrapper jsonWrapper = new JsonWrapper();
      try {
          jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_game_login_type_failed_ret);
          jsonWrapper.set("errorinfo",result);
      } catch (JSONException e) {
          e.printStackTrace();
      }
      SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
    }

    // 获取游戏支持的登陆方式
    public void GetGameLoginType() {

        // Any code other than CODE_SUCCESS is treated as failure, and the message is forwarded to
        // the matching handler.
        LightModeHelper.getInstance().getLoginConfig( new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String message) {
                if (code != SDKCallBack.CODE_SUCCESS){
                    onGetGameLoginTypeFailed(message);
                }else {
                    onGetGameLoginTypeSuccess(message);
                }
            }
        });
    }

    //获取上一次登陆方式
    public String GetLastLoginType() {
        // The value comes straight from LightModeHelper; no JS reply is involved.
        Log.d(TAG, "SNSDelegate::GetLastLoginType");
        return LightModeHelper.getInstance().getLastLoginType();
    }

    /**
     * Static, so it can be called without getInstance, but the first call still initializes the
     * class and registers the Facebook handler.
     */
    public static String GetTypeName(String type) {
        return LightModeHelper.getInstance().getTypeName(type);
    }

    /**
     * Parses GetLoginData as a JSON array of objects and counts entries whose "id" is visible by
     * default. For [{"id":"a"},{"id":"b"}] with only "b" visible, len is 1 and the result is true;
     * an empty array or unparsable data gives false.
     */
    public boolean HasLocalAccount() {
        String loginData = GetLoginData();
        int len = 0;
        try {
            JSONArray jsonArray = new JSONArray(loginData);
            for(int i=0; i<jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                String type = obj.optString("id");
                // An entry without "id" passes "" to the visibility check because optString
                // defaults to an empty string.
                if (GetTyUidDefaultVisibility(type)) len++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loop never stops early; only whether the count is above zero matters.
        if (len > 0) {
            return true;
        }
        return false;
    }

    public String GetLoginData() {
        Log.d(TAG, "getLoginData");
        return LightModeHelper.getInstance().getLoginData();
    }

    public String GetTyUidSource(String userId){
        Log.d(TAG, "GetTyUidSource");
        return LightModeHelper.getInstance().getTyUidSource(userId);
    }

    public boolean GetTyUidDefaultVisibility(String type) {
        Log.d(TAG, "GetTyUidDefaultVisibility");
        return LightModeHelper.getInstance().getTyUidDefaultVisibility(type);
    }
    /**
     * No reply to JS is sent from this method.
     */
    public void logoutAccount() {
        Log.d(TAG, "logoutAccount");
        SDKAPI.getIns().logout();
    }

    /**
     * The sdk argument is carried into the success payload. getUserInfo uses the same path with
     * the fixed tag "alritra" instead.
     */
    public void setUserInfo(String id, String name, String sex, String purl, String phonenumber, String email, String sdk) {
        // All fields, sex included, are passed to GameUtil as strings; the success payload reads
        // sex back as an int through optInt, and the sdk argument is captured by the callback
        // below.
        Log.d(TAG, "setUserInfo");

        GameUtil.getIns().setUserInfo(id, name, sex, purl, phonenumber, email, sdk, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS:
                        Log.d(TAG, "setUserInfo SUCC, code is " + code + " and info is " + info);
                        // Success goes through the same parsing as the other profile replies, so a
                        // non-zero code inside the info produces no reply.
                        setAccountInfoWithSDK(info, SDKResponseCallback.SDKResponseType.set_user_info_success_ret, sdk);
                        break;

                    case SDKCallBack.UserInfo.USERINFO_CODE_FAILED:
                        Log.e(TAG, "setUserInfo fail, fail code is " + code + " and fail info is " + info);
                        SDKResponseCallback.sendFailedInfo(info, SDKResponseCallback.SDKResponseType.set_user_info_failed_ret);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Asks GameUtil for the current profile and replies with get_platform_user_success_ret or
     * get_platform_user_failed_ret; other codes send nothing.
     */
    public void getUserInfo() {     // 游戏获取当前帐号用户信息
        Log.d(TAG, "getUserInfo");
        GameUtil.getIns().getUserInfo(new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS:
                        Log.d(TAG, "setUserInfo SUCC, code is " + code + " and info is " + info);
                        setAccountInfo(info, SDKResponseCallback.SDKResponseType.get_platform_user_success_ret);
                        break;

                    case SDKCallBack.UserInfo.USERINFO_CODE_FAILED:
                        Log.e(TAG, "getUserInfo fail, fail code is " + code + " and fail info is " + info);
                        SDKResponseCallback.sendFailedInfo(info, SDKResponseCallback.SDKResponseType.get_platform_user_failed_ret);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Uploads a preset avatar given by URL; the result arrives through the callback as
     * set_pre_head_success_ret or set_pre_head_failed_ret.
     */
    public void setPreHeadUrl(String picUrl) {
        Log.d(TAG, "setPreHeadUrl");

        // An invalid URL returns without any reply, so JS must not wait for one.
        if (!Validator.isValidString(picUrl)) {
            return;
        }

        GameUtil.getIns().upLoadPreHead(picUrl, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int code, String info) {
                switch (code) {
                    case SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS: { // succ
                        Log.d(TAG, "Post Head File SUCC, info is " + info);
                        //说明上传成功
                        setAccountInfo(info, SDKResponseCallback.SDKResponseType.set_pre_head_success_ret);
                    }
                    // Closes the success case; the braces above only scope the block.
                    break;

                    case SDKCallBack.UserInfo.USERINFO_CODE_FAILED: { // fail
                        Log.e(TAG, "Post Head File Fail, Fail err msg is " + info);
                        //说明上传失败
                        SDKResponseCallback.sendFailedInfo(info, SDKResponseCallback.SDKResponseType.set_pre_head_failed_ret);
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Hands off to FrameworkHelper; no reply is built here.
     */
    public void setUserAvatar() {
        Log.d(TAG, "setUserAvatar");
        FrameworkHelper.setUserCustomAvatar();
    }

    /**
     * Saves the bitmap to a fixed file and uploads it through setUserAvatarByDir; a null bitmap
     * only logs an error and sends nothing to JS.
     */
    public void setUserAvatarByFile(Bitmap picBitmap) {
        Log.d(TAG, "setDefineHead setUserAvatarByFile"); //设置图片
        if(picBitmap != null) {
            //存放自定头像的路径，地址传到js空间去
            JSONObject gameConfig = SystemInfo.getInstance().getGameConfigJson();
            FileManager fileManager = FileManager.getInstance();
            // The picture goes under the writable root in a "fish" subdirectory, created on first
            // use.
            String phoneSDCardPath = fileManager.getWritablePath(true);
            try {
                String headDir = phoneSDCardPath + "/fish";
                if (fileManager.isFileExist(headDir) == false) {
                    fileManager.createDir(headDir);
                }
                // The file name is fixed, so each call overwrites the previous picture before it
                // is uploaded.
                String headPath = headDir + File.separator + "user_new_head.jpg";

                // If saving throws, the catch below skips the upload and JS gets no reply.
                BitmapUtil.savePic(picBitmap,headPath);

                //放到前端去
                setUserAvatarByDir(headPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG,"上传的图片为空");
        }
    }

    /**
     * Takes a path to the image file (setUserAvatarByFile passes the saved .jpg path) and uploads
     * it; replies with set_user_avatar_success_ret or set_user_avatar_failed_ret, and other codes
     * send nothing.
     */
    public void setUserAvatarByDir(final String headDir) {
        Log.d(TAG, "setDefineHead: " + headDir);

        GameUtil.getIns().upLoadNativeHead(headDir, new SDKCallBack.UserInfo() {
            @Override
            public void callback(int resultCode, String jsonData) {
                Log.d(TAG, "Post_Head_File, info is " + jsonData + ",code is " + resultCode);
                switch (resultCode) {
                    case SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS: { // succ
                        Log.d(TAG, "Post Head File SUCC, info is " + jsonData);
                        //说明上传成功
                        setAccountInfo(jsonData, SDKResponseCallback.SDKResponseType.set_user_avatar_success_ret);
                    }
                    break;

                    case SDKCallBack.UserInfo.USERINFO_CODE_FAILED: { // fail
                        Log.e(TAG, "Post Head File Fail, Fail err msg is " + jsonData);
                        //说明上传失败
                        SDKResponseCallback.sendFailedInfo(jsonData, SDKResponseCallback.SDKResponseType.set_user_avatar_failed_ret);
                    }
                    break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * Hands off to FrameworkHelper; no reply is built here.
     */
    public void postLifePic() {
        Log.d(TAG, "postLifePic");
        FrameworkHelper.postLifePic();
    }

    public void postLifePicByPath(String picFilePath) {
        Log.d(TAG, "userPostLifePic");

        // The upload reports through two listener methods instead of a result code, so each method
        // sends its own reply.
        CUserInfo.uploadLifePic(picFilePath, new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadFail(int errCode, String err) {
                Log.d(TAG, "ErrCode is " + errCode + " and error info is " + err);
                SDKResponseCallback.sendFailedInfo(err, SDKResponseCallback.SDKResponseType.post_life_pic_failed_ret);
            }

            @Override
            public void onUploadSucc(String succInfo) {
                Log.d(TAG, "Upload SUCC, and succ info is " + succInfo);
                JsonWrapper json = new JsonWrapper();
                try {
                    json.setCmd(SDKResponseCallback.SDKResponseType.post_life_pic_success_ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKResponseCallback.onCallJSFunction(json.getJsonStr());
            }

        });
    }

    public void openFloatCrossWnd() {
        Log.d(TAG, "openFloatWnd");
        // The event carries no payload; listeners act on the event name alone.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    public void hideFloatCrossWnd() {
        Log.d(TAG, "hideFloatCrossWnd");
        EventBus.publish("VIEW_FLOAT_WIN_HIDE",null);
    }

    public void registerHomeKeyReceiver() {
        Log.d(TAG, "registerHomeKeyReceiver");
        AlriTra.registerHomeKeyReceiver();
    }

    public void unregisterHomeKeyReceiver() {
        Log.d(TAG, "unregisterHomeKeyReceiver");
        AlriTra.unregisterHomeKeyReceiver();
    }

    /**
     * 通用接口 主要做扩展用
     * @param strExtend 协议
     * @param jsoncallback js回调函数
     *
     */
    public void thirdExtend(String strExtend,String jsoncallback) {
        // Each reply repeats strExtend as "action", so JS can tell which request it answers,
        // because all extend calls share the same two reply types.
        Log.d(TAG, "thirdExtend cmd - " + strExtend);
        SDKAPI.getIns().thirdExtend(strExtend, new SDKCallBack.Extend() {
            @Override
            public void callback(int resultCode, String info) {
                JsonWrapper json = new JsonWrapper();
                Log.d(TAG, "thirdExtend return value = " + resultCode + ",msg is:" + info);
                try {
                    // Any code other than EXTEND_CODE_SUCCESS yields third_extend_failed_ret, and
                    // the SDK info string is passed back unchanged as "result".
                    if (resultCode == SDKCallBack.Extend.EXTEND_CODE_SUCCESS) {
                        json.setCmd(SDKResponseCallback.SDKResponseType.third_extend_success_ret);
                    } else {
                        json.setCmd(SDKResponseCallback.SDKResponseType.third_extend_failed_ret);
                    }
                    json.set("action", strExtend);
                    json.set("result", info);
                    Log.d(TAG, "return value = " + json.getJsonStr());
                    SDKResponseCallback.onCallJSFunction(json.getJsonStr());
                } catch (Exception e) {
                    // A failure while building or sending is only printed, so that call gets no
                    // reply.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Publishes the URL on the event bus and returns; this method sends no reply to JS.
     */
    public void facebookShare(String url) {
        FacebookShareData.UrlData data = new FacebookShareData.UrlData();
        data.url = url;
        Log.d(TAG, "Facebook Share Url===" + url);
        EventBus.publish("FACEBOOK_SHARE_URL", data);
    }

    public String GetSysLangType() {
        Log.d(TAG, "SNSDelegate::GetSysLangType");
        // The value comes straight from the SDK and is only logged on the way out.
        String langtype = SDKAPI.getIns().getLocalLanguage();
        Log.d(TAG, "langtype ==== " + langtype);
        return langtype;
    }

    /**
     * Set only on a successful getSnsInfo and never cleared in this class, so bindBySnsId uses the
     * most recent result, whatever login type fetched it.
     */
    private static SnsInfo _snsInfo = null;
    private void onGetSnsInfoSuccess(String jsonString) {
        Log.d(TAG,"onSuccess--------------");
        JsonWrapper jsonWrapper = new JsonWrapper();
        try {
            jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.get_sns_info_succ);
            // JS gets the SDK message string; the parsed SnsInfo object stays on the native side
            // for binding.
            jsonWrapper.set("result", jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
    }

    // 获取第三方用户信息
    public void getSnsInfo(String type) {
        Log.d(TAG, "getSnsInfo" + "  loginType: " + type);
        SDKAPI.getIns().getSnsInfo(type, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo data, String msg) {
                // Codes other than CODE_SUCCESS and CODE_FAILED send no reply.
                switch(code) {
                    case SDKCallBack.CODE_SUCCESS: {
                        Log.d(TAG, "getSnsInfo SUCC, code is " + code + " and info is " + msg);
                        Log.d(TAG, "SnsInfo: " + data.toString());
                        // Stored before the success reply is sent, so a bind started after that
                        // reply finds the info already in place.
                        _snsInfo = data;
                        onGetSnsInfoSuccess(msg);
                    }
                    break;

                    case SDKCallBack.CODE_FAILED: {
                        Log.e(TAG, "getSnsInfo fail, fail code is " + code + " and fail info is " + msg);
                        //说明获取第三方信息失败
                        SDKResponseCallback.sendFailedInfo(msg,
                                SDKResponseCallback.SDKResponseType.get_sns_info_fail);
                    }
                    break;

                    default:
                        break;
                }
            }
        });
    }

    private void onBindSnsIdSuccess(String jsonString) {
        Log.d(TAG,"onBindSnsIdSuccess--------------");
        JsonWrapper jsonWrapper = new JsonWrapper();
        try {
            jsonWrapper.setCmd(SDKResponseCallback.SDKResponseType.bind_sns_id_succ);
            jsonWrapper.set("result", jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
    }

    // 绑定三方id
    public void bindBySnsId(String uid) {
        Log.d(TAG, "getSnsInfo" + " uid: " + uid);

        // Binding needs a prior successful getSnsInfo; without it the call fails at once with a
        // fixed info JSON and the SDK is not called.
        if (_snsInfo == null) {
            SDKResponseCallback.sendFailedInfo("{\"info\":\"SnsInfo is null!\"}",
                    SDKResponseCallback.SDKResponseType.bind_sns_id_fail);
            return;
        }
        Log.d(TAG,"bindBySnsId----snsinfo:" + _snsInfo.toString());

        SDKAPI.getIns().bindBySnsId(_snsInfo, uid, new SDKCallBack.Base1() {
            @Override
            public void callback(int code, String info) {
                // Any code other than CODE_SUCCESS is a bind failure, and info is forwarded as the
                // failure payload.
                if (code != SDKCallBack.CODE_SUCCESS) {
                    // 说明绑定失败
                    SDKResponseCallback.sendFailedInfo(info,
                            SDKResponseCallback.SDKResponseType.bind_sns_id_fail);
                } else {
                    // 说明绑定成功
                    onBindSnsIdSuccess(info);
                }
            }
        });
    }

    /**
     * One player per placement; while a player is null, its load and show paths do nothing.
     */
    public static RewardedVideo rewardedVideo_sign = null;
    public static RewardedVideo rewardedVideo_levelUp = null;
    public static RewardedVideo rewardedVideo_subsidy = null;
    public static RewardedVideo rewardedVideo_shop = null;
    /**
     * Read as "ad loaded": true makes the load method return early and lets showRewardedVideo
     * play. This class only reads these flags and reports them.
     */
    public static Boolean _adsLoadSuccOrFail_sign = false;
    public static Boolean _adsLoadSuccOrFail_levelUp = false;
    public static Boolean _adsLoadSuccOrFail_subsidy = false;
    public static Boolean _adsLoadSuccOrFail_shop = false;
    /**
     * Set by onRewardedVideoCompleted, and read and reset by onRewardedVideoClosed, so completion
     * has to be reported before the close.
     */
    private static Boolean _adsPlayComplete = false;
    /**
     * Placement last passed to showAd; the close handler reports it and does not clear it.
     */
    private static String _adsPlayType = "";

    // 初始化AdboxSDK成功
    public void onAdboxInitializationSuccess() {
        Log.d(TAG, "========>>>> onAdboxInitializationSuccess");
        // Only the sign placement is preloaded on init; the others load only when their own load
        // method is called.
        loadRewardedVideo_sign();
        SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.adbox_init_succ;
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(json.getJsonStr());
    }

    // 初始化AdboxSDK失败
    public void onAdboxInitializationFailed() {
        Log.d(TAG, "========>>>> onAdboxInitializationFailed");
        SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.adbox_init_fail;
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(json.getJsonStr());
    }

    // 视频放完或者点击关闭
    public void onRewardedVideoClosed() {
        Log.d(TAG, "========>>>> onRewardedVideoClosed");
        // Completed then closed sends fisin_play_rwd_s; closed without completion sends
        // fisin_play_rwd_f. For example, sign played to the end and closed gives fisin_play_rwd_s
        // with adsPlayType "sign".
        SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.fisin_play_rwd_f;
        if(_adsPlayComplete == true) {
            type = SDKResponseCallback.SDKResponseType.fisin_play_rwd_s;
        }
        // Reset so the next close does not inherit this completion.
        _adsPlayComplete = false; // 下次播放前设置为false

        // After a close, only levelUp and sign are reloaded here; subsidy and shop are not.
        if(_adsPlayType.equals("levelUp")) {
            loadRewardedVideo_levelUp();
        }
        if(_adsPlayType.equals("sign")) {
            loadRewardedVideo_sign();
        }

        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(type);
            json.set("adsPlayType", _adsPlayType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SDKResponseCallback.onCallJSDelay(json.getJsonStr(), 500);
    }
    // 视频放完
    public void onRewardedVideoCompleted(String playType) {
        Log.d(TAG, "========>>>> onRewardedVideoCompleted");

        // Records completion for the close reply and tells JS it completed.
        _adsPlayComplete = true;

        // This reply goes out at once, while the close reply is sent with a delay.
        SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.rewarded_video_complete;
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(json.getJsonStr());
    }

    // 播放广告
    public void showRewardedVideo(String adsType) { // adType: sign,levelUp,subsidy,shop
        // Plays only when the placement's flag is true; an unknown type or an unloaded ad does
        // nothing and sends no reply.
        switch (adsType) {
            case "sign":
                if(_adsLoadSuccOrFail_sign) {
                    _adsPlayType = adsType;
                    rewardedVideo_sign.showAd();
                }
                break;
            case "levelUp":
                if(_adsLoadSuccOrFail_levelUp) {
                    _adsPlayType = adsType;
                    rewardedVideo_levelUp.showAd();
                }
                break;
            case "subsidy":
                if(_adsLoadSuccOrFail_subsidy) {
                    _adsPlayType = adsType;
                    rewardedVideo_subsidy.showAd();
                }
                break;
            case "shop":
                if(_adsLoadSuccOrFail_shop) {
                    _adsPlayType = adsType;
                    rewardedVideo_shop.showAd();
                }
                break;
            default:
                break;
        }
    }

    // 查询广告加载状态
    public void checkAdsLoadStatus() {
        // Sends a snapshot of all four load flags, keyed by the field names, through the delayed
        // channel.
        SDKResponseCallback.SDKResponseType type = SDKResponseCallback.SDKResponseType.rewarded_video_load_status;
        JsonWrapper json = new JsonWrapper();
        try {
            json.setCmd(type);
            json.set("_adsLoadSuccOrFail_sign", _adsLoadSuccOrFail_sign);
            json.set("_adsLoadSuccOrFail_levelUp", _adsLoadSuccOrFail_levelUp);
            json.set("_adsLoadSuccOrFail_subsidy", _adsLoadSuccOrFail_subsidy);
            json.set("_adsLoadSuccOrFail_shop", _adsLoadSuccOrFail_shop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSDelay(json.getJsonStr(), 500);
    }

    // 加载广告
    // 每日签到
    public void loadRewardedVideo_sign() {
        // Returns early while the flag reads as loaded or the player is missing; in neither case
        // is a request or a reply made.
        if(_adsLoadSuccOrFail_sign) {
            return;
        }
        if(rewardedVideo_sign == null) {
            return;
        }

        try {
            // getString throws if the game config lacks the key; the catch below prints it and no
            // load is requested.
            String rewardedVideoId_sign = SystemInfo.getInstance().getGameConfigJson().getString("rewardedVideoId_sign");

            Log.d(TAG, "========>>>> rewardedVideoId_sign=====" + rewardedVideoId_sign);

            // The extra tag equals the placement name that showRewardedVideo and the close handler
            // use.
            AdConfig config = new AdConfig.Builder()
                    .withUnitId(rewardedVideoId_sign)
                    .withExtra("sign")
                    .build();

            rewardedVideo_sign.loadAd(config);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 鱼包升级
    public void loadRewardedVideo_levelUp() {
        // Same steps as loadRewardedVideo_sign, with the levelUp player, flag and config key; the
        // close handler calls it after a levelUp play.
        if(_adsLoadSuccOrFail_levelUp) {
            return;
        }
        if(rewardedVideo_levelUp == null) {
            return;
        }

        try {
            String rewardedVideoId = SystemInfo.getInstance().getGameConfigJson().getString("rewardedVideoId_levelUp");

            Log.d(TAG, "========>>>> rewardedVideoId=====" + rewardedVideoId);

            AdConfig config = new AdConfig.Builder()
                    .withUnitId(rewardedVideoId)
                    .withExtra("levelUp")
                    .build();

            rewardedVideo_levelUp.loadAd(config);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 免费金币
    public void loadRewardedVideo_subsidy() {
        // Same steps as loadRewardedVideo_sign, with the subsidy player, flag and config key;
        // nothing in this class calls it.
        if(_adsLoadSuccOrFail_subsidy) {
            return;
        }
        if(rewardedVideo_subsidy == null) {
            return;
        }

        try {
            String rewardedVideoId = SystemInfo.getInstance().getGameConfigJson().getString("rewardedVideoId_subsidy");

            Log.d(TAG, "========>>>> rewardedVideoId=====" + rewardedVideoId);

            AdConfig config = new AdConfig.Builder()
                    .withUnitId(rewardedVideoId)
                    .withExtra("subsidy")
                    .build();

            rewardedVideo_subsidy.loadAd(config);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // 商城
    public void loadRewardedVideo_shop() {
        // Same steps as loadRewardedVideo_sign, with the shop player, flag and config key; nothing
        // in this class calls it.
        if(_adsLoadSuccOrFail_shop) {
            return;
        }
        if(rewardedVideo_shop == null) {
            return;
        }

        try {
            String rewardedVideoId = SystemInfo.getInstance().getGameConfigJson().getString("rewardedVideoId_shop");

            Log.d(TAG, "========>>>> rewardedVideoId=====" + rewardedVideoId);

            AdConfig config = new AdConfig.Builder()
                    .withUnitId(rewardedVideoId)
                    .withExtra("shop")
                    .build();

            rewardedVideo_shop.loadAd(config);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
