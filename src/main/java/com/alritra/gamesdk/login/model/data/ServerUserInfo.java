package com.alritra.gamesdk.login.model.data;

/**
 * An account the server lists for the same phone or binding, filled by Gson.
 */
public class ServerUserInfo {
    public String userId;
    public String userName;
    public String coins;
    public String juan;
    public String token;
    public String userPwd;
    public String mobile;
    public String purl;

    @Override
    public String toString() {
        return "ServerUserInfo{userId='" + userId + "', userName='" + userName + "', mobile='" + mobile + "'}";
    }
}
