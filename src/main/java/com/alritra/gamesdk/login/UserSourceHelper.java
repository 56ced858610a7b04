/*
 * Reads and writes a per-user login source string in the user_source key-value store, and decides
 * from it or from the login config whether an account id may be listed. LocalDataManager writes
 * the source at login and consults visible when filtering accounts.
 */
package com.alritra.gamesdk.login;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.LocalKVReaderOld;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;

public class UserSourceHelper {

    private static Reader userSource = LocalKVReader.getInstance().get("user_source");
    private static Reader userSourceOld = LocalKVReaderOld.getInstance().get("user_source");

    public static String get(String key) {
        return userSource.read(key);
    }

    public static String getOld(String key) {
        return userSourceOld.read(key);
    }

    /**
     * Returns the Reader so the caller can chain commit(), as saveLoginInfo does.
     */
    public static Reader write(String key, String value) {
        return userSource.write(key, value);
    }

    /**
     * A non-null config with snsIdVisible true shows every id. Otherwise, including when the
     * config is null, the stored source decides.
     */
    public static boolean visible(String id) {
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        boolean visible = false;
        //默认false
        if (config != null) {
            SDKLog.i("has no config");
            visible = config.snsIdVisible;
        }
        if (visible) {
            return true;
        } else {
            return UserSourceHelper.visibleBySource(id);
        }
    }

    private static boolean visibleBySource(String id) {
        String userSource = get(id);
        // An id with no stored source counts as visible, as do the three listed values. Any other
        // source hides the account.
        if (TextUtils.isEmpty(userSource) || userSource.equals("tyGuest") || userSource.equals("tyOld") || userSource.equals("tyId")) {
            return true;
        }
        SDKLog.i("user id source type : " + userSource + "   hide!");
        return false;
    }

}
