// Stand-in for the AIHelp (ELva) customer-service SDK: initialisation reports done; each screen it is asked to show is recorded.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ELvaChatServiceSdk {
    public interface OnInitializationCallback {
        void onInitialized();
    }

    private static final List<String> SHOWN = new CopyOnWriteArrayList<>();
    private static volatile OnInitializationCallback initCallback;
    private static volatile String language, userName, userId, serverId;

    public static void setOnInitializedCallback(OnInitializationCallback callback) {
        initCallback = callback;
    }

    public static void init(Activity activity, String key, String sdkDomain, String sdkAppId) {
        final OnInitializationCallback callback = initCallback;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static void setSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setUserId(String uid) {
        userId = uid;
    }

    public static void setServerId(String id) {
        serverId = id;
    }

    public static void showElva(String name, String uid, String server, String showConversationFlag) {
        SHOWN.add("showElva userName=" + name + " uid=" + uid + " serverId=" + server
                + " showConversationFlag=" + showConversationFlag + " language=" + language);
    }

    public static void showConversation(String uid, String server) {
        SHOWN.add("showConversation uid=" + uid + " serverId=" + server);
    }

    public static void showFAQs(HashMap<String, String> config) {
        SHOWN.add("showFAQs userName=" + userName + " userId=" + userId + " serverId=" + serverId + " config=" + config);
    }

    // Read back by tests: the screens shown, oldest first.
    public static List<String> getShown() {
        return new ArrayList<>(SHOWN);
    }
}
