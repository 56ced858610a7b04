package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLifeMore;

public class LifeMoreSDKs extends SDKRegistry<SDKLifeMore> {
    private static final LifeMoreSDKs ins = new LifeMoreSDKs();

    public static LifeMoreSDKs get() {
        return ins;
    }

    /** Registered under the class name, so an adapter is held once. */
    public void regist(SDKLifeMore sdk) {
        regist(sdk.getClass().getName(), sdk);
    }
}
