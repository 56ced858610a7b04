/*
 * Adds the account fields of a login reply on top of ApiResult's parsing. They are filled only
 * when a result object exists and the code is 0. On any other reply loginInfo and bindList stay
 * null, exitSDK stays null and disableDuokuAds stays false.
 */
package com.alritra.gamesdk.login.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.gamesdk.data.ApiResult;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * A login reply: {"result":{"code":0,"userId":..,"token":..,"exitSDK":..,"bindList":[..],...}}.
 * The account fields are read only from a successful reply.
 */
public class LoginResult extends ApiResult {
    private static final Gson gson = new Gson();
    public LoginInfo loginInfo;
    public String exitSDK;
    public boolean disableDuokuAds;
    public List<ServerUserInfo> bindList;

    @Override
    public LoginResult parse(JSONObject json) {
        super.parse(json);
        JSONObject result = json.optJSONObject("result");
        if (result != null && getCode() == 0) {
            // Gson maps the whole result object onto LoginInfo by field name and ignores the other
            // keys.
            loginInfo = gson.fromJson(result.toString(), LoginInfo.class);
            // The null default yields null, not "", when exitSDK is absent.
            exitSDK = result.optString("exitSDK", null);
            disableDuokuAds = result.optBoolean("disableDuokuAds");
            JSONArray list = result.optJSONArray("bindList");
            // Without a bindList array the list stays null, not empty.
            if (list != null) {
                bindList = gson.fromJson(list.toString(), new TypeToken<List<ServerUserInfo>>() {
                }.getType());
            }
        }
        return this;
    }
}
