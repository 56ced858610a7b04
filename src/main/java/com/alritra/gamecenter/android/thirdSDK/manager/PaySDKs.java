package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.SDKLog;

public class PaySDKs extends SDKRegistry<SDKPay> {
    private static final PaySDKs ins = new PaySDKs();

    public static PaySDKs get() {
        return ins;
    }

    private PaySDKs() {
        // PayManager publishes the charged product here; the pay SDK of the chosen pay type (the
        // auto route sets none, which means "googleiab") creates the order and pays it.
        EventBus.subscribe("THIRD_SDK_ORDER", new EventHandler<PayEventData.PayData>() {
            @Override
            public void call(PayEventData.PayData payData) {
                String name = payData.payType != null ? payData.payType.paytype : "googleiab";
                SDKPay sdk = getSDK(name);
                if (sdk != null) {
                    sdk.order(payData);
                } else {
                    SDKLog.e("no pay sdk named " + name);
                }
            }
        });
    }
}
