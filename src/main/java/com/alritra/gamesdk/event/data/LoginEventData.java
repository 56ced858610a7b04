package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

public class LoginEventData {
    /** A request to a third SDK: a login, or an extend command with its JSON and callback. */
    public static class Login {
        public Context context;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
    }
}
