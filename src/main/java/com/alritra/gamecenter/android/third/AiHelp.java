/*
 * Routes JSON commands from the game to the ELvaChatServiceSdk support screens. init must run
 * before any command: it registers an initialisation callback that only prints a line, then
 * initialises the SDK with the caller's key, domain and app id, logging any exception instead of
 * rethrowing it. command reads the "action" key and calls one of three private show methods. Each
 * show method reads the current user name and/or uid from SDKWrapper. The chat language travels
 * from command to showElva through a field.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.text.TextUtils;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelp {


    private static final String TAG = AiHelp.class.getName();
    private Activity mActivity;
    private static final String ACTION_AIHELP_SHOW_ELVA = "ACTION_AIHELP_SHOW_ELVA";
    private static final String ACTION_AIHELP_SHOW_CONVERSATION = "ACTION_AIHELP_SHOW_CONVERSATION";
    private static final String ACTION_AIHELP_SHOW_FAQ = "ACTION_AIHELP_SHOW_FAQ";

    private String action;
    /**
     * Overwritten on each ELVA command. optString gives an empty string when the key is absent,
     * and showElva then turns that into "en".
     */
    private String localLanguage;

    public void init(Activity activity,String appKey,String domain, String appId) {
        mActivity=activity;
        try {
            // The callback is registered before init, so it is already in place when the SDK
            // reports that initialisation is done.
            setInitCallback() ;
            ELvaChatServiceSdk.init(mActivity, appKey,domain,appId) ;
        } catch (Exception e) {
            SDKLog.i(TAG,"invalid init params : ");
        }
    }


    public void setInitCallback() {
        ELvaChatServiceSdk.setOnInitializedCallback(new ELvaChatServiceSdk.OnInitializationCallback() {
            @Override
            public void onInitialized() {
                System.out.println("AIHelp elva Initialization Done!");
            }
        });
    }

    /**
     * SDK直接返回给游戏的接口
     */
    public void command(String extendsInfo, SDKCallBack.Extend callback) {
        SDKLog.i("extendInfo==>" + extendsInfo);
        try {
            // Malformed JSON throws JSONException, which is logged below, and no screen opens.
            JSONObject json = new JSONObject(extendsInfo);
            action = json.optString("action");
            // A missing or empty action ends the call without doing anything.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // Action values other than these three fall through every branch and are ignored.
            if (action.equals(ACTION_AIHELP_SHOW_ELVA)) {
                // For example, {"action":"ACTION_AIHELP_SHOW_ELVA","localLanguage":"fr"} opens the
                // chat in "fr", while the same JSON without localLanguage opens it in "en".
                localLanguage = json.optString("localLanguage");
                showElva();

            } else if (action.equals(ACTION_AIHELP_SHOW_CONVERSATION)) {
                showConversation();
            } else if (action.equals(ACTION_AIHELP_SHOW_FAQ)) {
                showFAQ();
            }
        } catch (JSONException e) {
            SDKLog.i("======>exception" + e);
            e.printStackTrace();
        }
    }





    private void showElva() {
        if (TextUtils.isEmpty(localLanguage)) {
            localLanguage = "en";//默认展示英语
        }
        // The language is set on the SDK before the chat screen is opened, so the screen uses it.
        ELvaChatServiceSdk.setSDKLanguage(localLanguage);
        ELvaChatServiceSdk.showElva(SDKWrapper.getInstance().getUserName(),SDKWrapper.getInstance().getUid(),"0","1");
    }

    private void showConversation() {
        ELvaChatServiceSdk.showConversation(SDKWrapper.getInstance().getUid(), "0");
    }

    private void showFAQ() {

        HashMap<String, String> sceneConfig = new HashMap<String, String>();
        //显示ELva 联系按钮
        sceneConfig.put("showContactButtonFlag", "1");
        //显示会话按钮
        sceneConfig.put("showConversationFlag", "1");
        //直接跳转到会话
        sceneConfig.put("directConversation", "1");

        // User name, uid and server id "0" are pushed to the SDK before showFAQs, so the FAQ
        // screen opened next carries this identity.
        ELvaChatServiceSdk.setUserName(SDKWrapper.getInstance().getUserName()) ;
        ELvaChatServiceSdk.setUserId(SDKWrapper.getInstance().getUid()) ;
        ELvaChatServiceSdk.setServerId("0");
        ELvaChatServiceSdk.showFAQs(sceneConfig);
    }


}
