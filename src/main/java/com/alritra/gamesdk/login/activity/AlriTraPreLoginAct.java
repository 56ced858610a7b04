package com.alritra.gamesdk.login.activity;

import android.app.Activity;

/**
 * The SDK's own pre-login screen. A third-party login started from it closes it (Facebook.login);
 * the game draws its own login view, so nothing in this build opens it.
 */
public class AlriTraPreLoginAct extends Activity {
}
