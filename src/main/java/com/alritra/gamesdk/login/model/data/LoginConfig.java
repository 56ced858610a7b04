package com.alritra.gamesdk.login.model.data;

/**
 * The login-type config the server sends ("result.config" of getLoginType), filled by Gson.
 */
public class LoginConfig {
    /** Show accounts of every login source in the local account list. */
    public boolean snsIdVisible;
}
