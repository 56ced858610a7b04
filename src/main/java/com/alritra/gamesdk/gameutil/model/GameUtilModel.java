package com.alritra.gamesdk.gameutil.model;

import com.alritra.gamesdk.api.SDKCallBack;

public class GameUtilModel {
    /** Payload of VIEW_SHOW_SERVICE: the callback told when the service view closes. */
    public static class SERVICE {
        public SDKCallBack.UserInfo callback;
    }
}
