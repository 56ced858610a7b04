package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

public interface SDKPay extends SDKBase {
    /** Creates the platform order, then pays it. */
    void order(PayEventData.PayData payData);

    void pay(PayEventData.PayData payData);
}
