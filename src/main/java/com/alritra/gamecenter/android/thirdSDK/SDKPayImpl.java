/*
 * Base for payment adapters that fetch an order from the server before paying. order adds extra
 * parameters from configuration and subscribes to PayNetMsgCenter's order request. On a result,
 * the JSON is stored in payData.obj and handed to onOrderBack. onOrderBack parses it and calls the
 * subclass's pay on success, or shows a one-button dialog with the server's info otherwise. Both
 * steps continue only if the pay registry entry "googleiab" is this object. Network errors are
 * logged and passed to SDKWrapper.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public abstract class SDKPayImpl implements SDKPay {

    /**
     * Holds the subscription from the most recent order call; each call overwrites it.
     */
    private Subscription orderBack = null;

    @Override
    public void onAttachBaseContext(Context context, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void order(final PayEventData.PayData payData) {
        // Captures the outer instance so the anonymous Subscriber can compare it with the registry
        // entry.
        final SDKPayImpl ins = this;
        payData.extraMap = getExtraParamsMap();
        orderBack = PayNetMsgCenter.getIns().getOrderInfo(payData)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                        // No dialog or retry here; error handling is left to SDKWrapper.
                        SDKWrapper.getInstance().handledNetworkError(e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // If a different adapter is registered under "googleiab", the result is
                        // dropped and the subscription is left open.
                        if (PaySDKs.get().getSDK("googleiab").equals(ins)) {
                            payData.obj = jsonObject.toString();
                            SDKPayImpl.this.onOrderBack(payData);
                            // Unsubscribing after the first accepted result stops any later
                            // emissions from starting a second payment.
                            orderBack.unsubscribe();
                        }
                    }
                });
    }

    /**
     * Example: alritra_pay_properties "a,b" with a = "1" and b empty gives {a=1}. Keys are not
     * trimmed, so "a, b" looks up " b".
     */
    protected HashMap<String, String> getExtraParamsMap() {
        HashMap<String, String> alritraPayParams = new HashMap<>();
        // The property holds a comma-separated list of other config keys whose values become the
        // extra parameters.
        String alritraPayParamsStr = getString("alritra_pay_properties");
        if (!TextUtils.isEmpty(alritraPayParamsStr)) {
            String[] paramsArrays = alritraPayParamsStr.split(",");
            for (String key : paramsArrays) {
                String value = getString(key);
                if (!TextUtils.isEmpty(value)) {
                    alritraPayParams.put(key, value);
                }
            }
        }
        return alritraPayParams;
    }

    protected String getString(String id) {
        return ThirdSDKManager.getString(id);
    }
    protected void onOrderBack(PayEventData.PayData payData) {
        OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String) payData.obj);
        // Success needs both a zero code and a parsed orderInfo; a zero code without orderInfo
        // takes the dialog branch.
        if (orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            payData.orderInfo = orderInfoResult.orderInfo;
            if (PaySDKs.get().getSDK("googleiab").equals(this)) {
                pay(payData);
            }
        } else {
            // The dialog text is the server's info, and pay is not called on this path.
            DialogFactory.createOneButtonDialog(orderInfoResult.getInfo(),null);
        }
    }
}
