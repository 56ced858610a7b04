// Stand-in for the Facebook SDK's LoginManager: a plain sign-in that always succeeds with one stand-in account and a fresh token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static final int LOGIN = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    // The stand-in account's user id, made up once per process.
    private static final String USER_ID = Long.toString(100000000000000L + (new SecureRandom().nextLong() >>> 1) % 900000000000000L);

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("login failed, result " + resultCode));
            }
        });
    }

    /** Signs in at once: the login screen's result returns to the activity with a token of the stand-in's own making. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent data = new Intent().putExtra("user_id", USER_ID)
                .putExtra("access_token", UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", ""));
        CallbackManagerImpl.returnResult(activity, LOGIN, Activity.RESULT_OK, data);
    }

    /** The stand-in keeps no session, so there is nothing to clear. */
    public void logOut() {
    }
}
