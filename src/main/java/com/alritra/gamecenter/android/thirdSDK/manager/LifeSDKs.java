package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLife;

public class LifeSDKs extends SDKRegistry<SDKLife> {
    private static final LifeSDKs ins = new LifeSDKs();

    public static LifeSDKs get() {
        return ins;
    }

    /** Registered under the class name, so an adapter is held once. */
    public void regist(SDKLife sdk) {
        regist(sdk.getClass().getName(), sdk);
    }
}
