/*
 * Realm entity for one stored account, with the user id as primary key. The two factories map
 * either a login reply's account fields or a server-listed account onto it through create. create
 * also stamps time with the current epoch milliseconds as a string. Only fromServerUserInfo fills
 * coins and juan. The remaining members are the plain accessors Realm persists through.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored account (Realm entity, keyed by the user id).
 */
public class LocalLoginData extends RealmObject {
    @PrimaryKey
    private String id;
    private String name;
    private String coins;
    private String juan;
    private String token;
    private String pwd;
    private String phone;
    private String time;
    private String picUrl;
    /**
     * Marks rows imported from the old SQLite store; the factories leave it false.
     */
    private boolean oldData;

    /**
     * coins and juan stay null, since LoginInfo has no such fields.
     */
    public static LocalLoginData fromLoginInfo(LoginInfo info) {
        return create(info.userId, info.userName, info.token, info.userPwd, info.mobile, info.purl);
    }

    public static LocalLoginData fromServerUserInfo(ServerUserInfo info) {
        LocalLoginData data = create(info.userId, info.userName, info.token, info.userPwd, info.mobile, info.purl);
        data.setCoins(info.coins);
        data.setJuan(info.juan);
        return data;
    }

    private static LocalLoginData create(String id, String name, String token, String pwd, String phone, String picUrl) {
        // Built with new, so the object is unmanaged until a caller copies it into Realm.
        LocalLoginData data = new LocalLoginData();
        data.setId(id);
        data.setName(name);
        data.setToken(token);
        data.setPwd(pwd);
        data.setPhone(phone);
        data.setPicUrl(picUrl);
        // Stored as text, e.g. the 13-digit millisecond count "1700000000000"; the old-database
        // import orders accounts by this column, newest first.
        data.setTime("" + System.currentTimeMillis());
        return data;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCoins() { return coins; }
    public void setCoins(String coins) { this.coins = coins; }
    public String getJuan() { return juan; }
    public void setJuan(String juan) { this.juan = juan; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getPwd() { return pwd; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public boolean isOldData() { return oldData; }
    public void setOldData(boolean oldData) { this.oldData = oldData; }
}
