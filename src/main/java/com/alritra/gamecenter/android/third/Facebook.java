/*
 * Wraps the Facebook SDK login and share flows for the game. onActivityCreate must run first: it
 * creates the CallbackManager and ShareDialog, logs the app's signing key hashes, and registers a
 * login callback and a share callback on that one manager. login logs out any earlier Facebook
 * session and requests public_profile. The result returns through onActivityResult, which passes
 * Facebook's request codes to the manager, and the manager fires the matching callback. A
 * successful login goes to SDKSnsLogin as "fb:" plus the user id, together with the token. Share
 * outcomes go to SDKCallBacks as 0, 1 or -1.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.security.MessageDigest;
import java.util.Collections;

public class Facebook {

    private Activity mActivity;
    /**
     * Shared by the login and share callbacks. It stays null until onActivityCreate runs, which is
     * why onActivityResult checks it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public void onActivityCreate(Activity activity) {
        mActivity = activity;
        callbackManager=CallbackManager.Factory.create();
        shareDialog=new ShareDialog(mActivity);
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signing certificate is hashed with SHA and logged in Base64. These hashes are
            // only logged and play no part in login.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SDKLog.d("KeyHash:",Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        SDKLog.i("======onSuccess=====");
                        // The uid is prefixed to keep it in the Facebook namespace. For example,
                        // user id 12345 is sent as "fb:12345" with its access token.
                        SDKSnsLogin.getIns().snsLogin("fb:"+accessToken.getUserId(),accessToken.getToken());
                    }

                    @Override
                    public void onCancel() {
                        SDKLog.i("======onCancel=====");
                        // Cancel and error report different codes to the SDK login manager. Only
                        // the error path also sends an error report through Util and passes the
                        // exception message along.
                        LoginManager.getInstance().loginFailed(5);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Util.sendErroMsg("登录_安卓","facebook登录失败："+exception.toString());
                        SDKLog.i("====onError======"+exception.toString());
                        LoginManager.getInstance().loginFailed(2,exception.getMessage());
                    }
                });

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                SDKLog.i("------分享成功------"+result.getPostId());
                // Share results map to 0 for success, 1 for cancel and -1 for error. sendPic also
                // sends -1 when the image cannot be decoded.
                SDKCallBacks.getIns().onFacebookCallback(0);
            }

            @Override
            public void onCancel() {
                SDKLog.i("------分享取消------");
                SDKCallBacks.getIns().onFacebookCallback(1);
            }

            @Override
            public void onError(FacebookException error) {
                SDKLog.i("------分享失败------"+error.getMessage());
                SDKCallBacks.getIns().onFacebookCallback(-1);
            }
        });
    }

    public void login(LoginEventData.Login data) {

        // A pre-login screen that started this request is closed first. The Facebook login itself
        // runs on mActivity, not on data.context.
        if (data.context instanceof AlriTraPreLoginAct) {
            ((AlriTraPreLoginAct) data.context).finish();
        }

        //先注销用户，防止之前登录过其他账号
        onExit();

        // This call returns at once. The outcome arrives later through onActivityResult and the
        // callback registered in onActivityCreate.
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(mActivity, Collections.singletonList(
                "public_profile"));
    }

    public void switchLogin(LoginEventData.Login loginData){
        // login then calls onExit, so the session is logged out twice before the new request.
        com.facebook.login.LoginManager.getInstance().logOut();
        login(loginData);
    }

    public void sendUrl(String url) {
        SDKLog.i("facebook send url");
        // When link content cannot be shown, nothing happens and no share callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content=new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            shareDialog.show(content);
        }
    }

    public void sendPic(String picPath) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // decodeFile returns null for a missing or unreadable image. That case is reported as
            // -1, the same code as a share error.
            Bitmap bitmap= BitmapFactory.decodeFile(picPath);
            if(bitmap==null){
                SDKLog.i("图片地址错误");
                SDKCallBacks.getIns().onFacebookCallback(-1);
                return;
            }
            SharePhoto photo=new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent content=new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKLog.i("----onActivityResult----resultCode:--"+resultCode);
        // Only Facebook's login, share and message request codes are forwarded. Results for other
        // request codes are left for other handlers.
        if ((requestCode == CallbackManagerImpl.RequestCodeOffset.Login
                .toRequestCode() ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Share
                        .toRequestCode()) ||
                requestCode == CallbackManagerImpl.RequestCodeOffset.Message
                        .toRequestCode()) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy() {
        SDKLog.i("--onDestroy--");
        // onDestroy and onExit both only end the Facebook session, and neither releases the dialog
        // or the manager.
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    public void onExit() {
        SDKLog.i("--onExit--");
        com.facebook.login.LoginManager.getInstance().logOut();
    }

}
