/*
 * Google Play billing adapter. The order flow comes from SDKPayImpl, and the final payment is
 * handed to a GooglePlay wrapper. The adapter registers under the pay key held in sdkName, and
 * under "googleplay" for the extend and destroy registries. Activity creation initializes the
 * wrapper, activity results are passed on as request code, result code and data, extend commands
 * save SKUs, and activity destruction releases the wrapper.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;

import com.alritra.gamecenter.android.third.GooglePlay;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

public class GooglePlaySDK extends SDKPayImpl implements
        SDKLife,
        SDKDestroy,
        SDKExtend {
    /**
     * Must stay "googleiab": SDKPayImpl looks up that key and continues to pay only when it finds
     * this object.
     */
    private String sdkName = "googleiab";
    private GooglePlay googlePlay;

    @Override
    public void onApplicationCreate(Application application) {
        googlePlay = new GooglePlay();
        PaySDKs.get().regist(sdkName, GooglePlaySDK.this);
        LifeSDKs.get().regist(GooglePlaySDK.this);
        ExtendSDKs.get().regist("googleplay", GooglePlaySDK.this);
        DestroySDKs.get().regist("googleplay", GooglePlaySDK.this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        googlePlay.init(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult result) {
        googlePlay.onActivityResult(result.requestCode, result.resultCode, result.data);
    }

    @Override
    public void command(LoginEventData.Login login) {
        // The login argument is ignored; any extend command triggers the SKU save.
        googlePlay.saveGoogleSkus();
    }

    @Override
    public void pay(PayEventData.PayData payData) {
        // Reached from onOrderBack only after the server returned order info, which is stored in
        // payData.orderInfo.
        googlePlay.thirdSDKPay(payData);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        googlePlay.onDestroyActivity();
    }

    @Override
    public void exit(LoginEventData.Login... login) {

    }
}
