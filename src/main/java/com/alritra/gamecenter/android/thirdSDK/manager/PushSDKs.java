/*
 * Starts every registered push SDK with the context published on PUSH_START, in registration
 * order. The subscription is made when the singleton is built at class load, so PushSDKs must be
 * touched before PUSH_START is published, or no handler exists yet.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.content.Context;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;

public class PushSDKs extends SDKRegistry<SDKPush> {
    private static final PushSDKs ins = new PushSDKs();

    public static PushSDKs get() {
        return ins;
    }

    private PushSDKs() {
        // TYPushManager.startPush publishes the application context here.
        EventBus.subscribe("PUSH_START", new EventHandler<Context>() {
            @Override
            public void call(Context context) {
                for (SDKPush sdk : getSDKs()) {
                    sdk.startPush(context);
                }
            }
        });
    }
}
