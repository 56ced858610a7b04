package com.alritra.gamesdk.login.model.data;

/**
 * The account fields of a login reply ("result"), filled by Gson.
 */
public class LoginInfo {
    public String userId;
    public String appId;
    public String authorCode;
    public String token;
    public String userName;
    public String userPwd;
    public String mobile;
    public String snsId;
    public String purl;
}
