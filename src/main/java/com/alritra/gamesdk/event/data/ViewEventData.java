/*
 * Plain data holders for view events; LoginClick carries the typed credentials and a
 * stored-account wrapper, with no logic.
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

public class ViewEventData {
    /** What the login view submits. */
    public static class LoginClick {
        public String account;
        public String smsCode;
        public String typeVerifyCode;
        public String password;
        public LocalLoginDataWrapper localLoginData;
    }
}
