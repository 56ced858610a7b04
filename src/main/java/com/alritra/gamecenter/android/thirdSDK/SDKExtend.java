/*
 * Adapters that take free-form commands carried in a LoginEventData.Login.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

public interface SDKExtend {
    void command(LoginEventData.Login login);
}
