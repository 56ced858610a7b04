/*
 * Uploads a picture file for the current user through the service from GameUtilManager, sending
 * the app id, client id, uid and auth code held by SDKWrapper. The request runs on the RxJava io
 * scheduler. The IUploadHeadOb callback runs on the Android main thread and gets either the reply
 * text or an error code with a message.
 */
package com.alritra.gamesdk.util;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.config.AlriTraLang;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.File;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picture uploads of the current user to the SDK server.
 */
public class CUserInfo {
    public interface IUploadHeadOb {
        void onUploadFail(int errCode, String err);

        void onUploadSucc(String succInfo);
    }

    /**
     * Uploads the picture as multipart part "file"; result.code 0 is success. The observer gets
     * the reply (or the connect-failure text) on the main thread.
     */
    public static void uploadLifePic(String picFilePath, final IUploadHeadOb cb) {
        SDKWrapper w = SDKWrapper.getInstance();
        RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), new File(picFilePath));
        GameUtilManager.getIns().getService()
                .uploadLifePic(w.getAppId(), w.getClientId(), w.getUid(), w.getAuthCode(), file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                        // Any failure in the stream ends here with code -2, which marks a failed
                        // connection rather than a code sent by the server.
                        cb.onUploadFail(-2, AlriTraLang.CONNECT_FAILD);
                    }

                    @Override
                    public void onNext(JsonObject reply) {
                        // Starts as an empty object, so a reply without a readable "result" still
                        // reaches optInt, which then gives -1 and reports a failure along with the
                        // raw reply.
                        JSONObject result = new JSONObject();
                        try {
                            result = new JSONObject(reply.toString()).getJSONObject("result");
                        } catch (Exception e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                        // For example, {"result":{"code":0}} calls onUploadSucc, while a code of
                        // 3, or a missing code read as -1, calls onUploadFail with that code and
                        // the full reply text.
                        int code = result.optInt("code", -1);
                        if (code == 0) {
                            cb.onUploadSucc(reply.toString());
                        } else {
                            cb.onUploadFail(code, reply.toString());
                        }
                    }
                });
    }
}
