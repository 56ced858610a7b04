/*
 * Push adapters start push with a context and report their name.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

public interface SDKPush {
    void startPush(Context context);

    String getPushName();
}
