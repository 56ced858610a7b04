/*
 * Eager singleton that starts purchases and diamond spending through SDKAPI and turns each numeric
 * result code into an SDKResponseType sent as JSON through SDKResponseCallback.onCallJSFunction.
 * Each public method chooses six response types and passes them to a generator, which builds an
 * SDKCallBack.Pay that switches on the code. The Consumemo variant sends only the command, while
 * the Without variant unpacks fields from the reply's "result" object. The Danji generator sends
 * the message as "prodId".
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.util.Http;
import com.alritra.libs.sdk.SDKResponseCallback.SDKResponseType;

import org.json.JSONException;
import org.json.JSONObject;

public class PayDelegate {
    private static final String TAG = PayDelegate.class.getSimpleName();

    private PayDelegate() {
    }

    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static PayDelegate instance_ = new PayDelegate();

    public static PayDelegate getInstance() {
        return instance_;
    }

    /**
     * The message is not used; only the cancel command goes out. If setCmd throws, the wrapper's
     * JSON is still sent as it stands.
     */
    private void processPayCancel(final SDKResponseType cmd) {
        JsonWrapper jsonWrapper = new JsonWrapper();
        try {
            jsonWrapper.setCmd(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
    }

    /**
     * Maps codes 0, 1, 2, -1, -2 and 3 to the given types, codes 4 to 7 to failedType and code 8
     * to pay_item_already_owned whatever types are passed.
     */
    private SDKCallBack.Pay generatePayCallbackWithConsumemo(
            final SDKResponseType successType,
            final SDKResponseType failedType,
            final SDKResponseType cancelType,
            final SDKResponseType initType,
            final SDKResponseType timeoutType,
            final SDKResponseType stateErrorType) {
        return new SDKCallBack.Pay() {
            @Override
            public void callback(int resultCode, String message) {
                // A code with no case, such as 9 or -3, sends nothing to JS.
                switch (resultCode) {
                    case 0: //购买成功
                        parseMessageWithConsumemo(message, successType);
                        break;
                    case 1: //购买失败
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case 2: //正在查询
                        parseMessageWithConsumemo(message, initType);
                        break;
                    case -1: //用户取消
                        processPayCancel(cancelType);
                        break;
                    case -2: //支付超时
                        parseMessageWithConsumemo(message, timeoutType);
                        break;
                    case 3: //状态错误
                        parseMessageWithConsumemo(message, stateErrorType);
                        break;
                    // Codes 4 to 7 are all reported with the same failure type, so JS cannot tell
                    // them apart.
                    case 4:
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case 5:
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case 6:
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case 7:
                        parseMessageWithConsumemo(message, failedType);
                        break;
                    case 8: //当前商品已购买过
                        parseMessageWithConsumemo(message, SDKResponseType.pay_item_already_owned);
                        break;

                }
            }
        };
    }

    /**
     * Same mapping as above for codes -1 to 3 only, so codes 4 and above send nothing. Replies are
     * unpacked into separate fields by parseMessageWithoutConsumemo.
     */
    private SDKCallBack.Pay generatePayCallbackWithoutConsumemo(
            final SDKResponseType successType,
            final SDKResponseType failedType,
            final SDKResponseType cancelType,
            final SDKResponseType initType,
            final SDKResponseType timeoutType,
            final SDKResponseType stateErrorType) {
        return new SDKCallBack.Pay() {
            @Override
            public void callback(int resultCode, String message) {
                switch (resultCode) {
                    case 0: //购买成功
                        parseMessageWithoutConsumemo(message, successType);
                        break;
                    case 1: //购买失败
                        parseMessageWithoutConsumemo(message, failedType);
                        break;
                    case 2: //正在查询
                        parseMessageWithoutConsumemo(message, initType);
                        break;
                    case -1: //用户取消
                        processPayCancel(cancelType);
                        break;
                    case -2: //支付超时
                        parseMessageWithoutConsumemo(message, timeoutType);
                        break;
                    case 3: //状态错误
                        parseMessageWithoutConsumemo(message, stateErrorType);
                        break;
                }
            }
        };
    }

    /**
     * Handles only codes 0, 1 and -1. Each case catches its own exceptions, and because the send
     * is inside the try, a failed setCmd or set sends nothing for that code.
     */
    private SDKCallBack.Pay generateDanjiPayCallback(final SDKResponseType successType,
                                                     final SDKResponseType failedType,
                                                     final SDKResponseType cancelType) {
        return new SDKCallBack.Pay() {
            @Override
            public void callback(int resultCode, String message) {
                switch (resultCode) {
                    case 0: {
                        JsonWrapper jsonWrapper = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(successType);
                            jsonWrapper.set("prodId", message);
                            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                    case 1: {
                        JsonWrapper jsonWrapper = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(failedType);
                            jsonWrapper.set("prodId", message);
                            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    case -1: {
                        Log.d(TAG, "buy danji prod java onCancel and message is " + message);
                        JsonWrapper jsonWrapper = new JsonWrapper();
                        try {
                            jsonWrapper.setCmd(cancelType);
                            jsonWrapper.set("prodId", message);
                            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        };
    }


    /**
     * Uses the generic buy_* types, and chargetype goes after the callback in this SDKAPI.pay
     * overload.
     */
    public void pay(String appid, String productid, String count, String chargetype) {
        SDKAPI.getIns().pay(appid, productid, count,
                generatePayCallbackWithConsumemo(SDKResponseType.buy_success_ret,
                        SDKResponseType.buy_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret), chargetype);
    }

    /**
     * Success reports pay_diamond_success_ret, while failure reports buy_failed_ret; the
     * five-argument overload reports pay_diamond_failed_ret instead.
     */
    public void payDiamond(String appid, String productid, String count, String chargetype) {
        SDKAPI.getIns().pay(appid, productid, count,
                generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret,
                        SDKResponseType.buy_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret), chargetype);
    }

    public void payDiamond(String appid, String ordertype, String count, String chargetype, String prodName) {
        // This SDKAPI.pay overload takes chargetype and prodName before the callback.
        SDKAPI.getIns().pay(appid, ordertype, count, chargetype, prodName,
                generatePayCallbackWithConsumemo(SDKResponseType.pay_diamond_success_ret,
                        SDKResponseType.pay_diamond_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret));
    }

    /**
     * The only public method that uses the Without callback, so JS receives the unpacked order
     * fields, and only codes -1 to 3 reach it.
     */
    public void consumeDiamond(String appid, String productid, String count, String chargetype) {
        SDKAPI.getIns().consumeDiamond(appid, productid, count,
                generatePayCallbackWithoutConsumemo(SDKResponseType.consume_diamond_success_ret,
                        SDKResponseType.consume_diamond_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret), chargetype);
    }

    /**
     * Both buyCoinDirect overloads report the same six types and differ only in which SDKAPI.pay
     * overload they call.
     */
    public void buyCoinDirect(String appid, String ordertype, String count, String chargetype) {
        SDKAPI.getIns().pay(appid, ordertype, count,
                generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret,
                        SDKResponseType.buy_coin_direct_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret), chargetype);
    }

    public void buyCoinDirect(String appid, String ordertype, String count, String chargetype, String prodName) {
        SDKAPI.getIns().pay(appid, ordertype, count, chargetype, prodName,
                generatePayCallbackWithConsumemo(SDKResponseType.buy_coin_direct_success_ret,
                        SDKResponseType.buy_coin_direct_failed_ret,
                        SDKResponseType.buy_cancel_ret,
                        SDKResponseType.pay_processing_ret,
                        SDKResponseType.pay_process_timeout,
                        SDKResponseType.consume_userid_error_ret));
    }

    /**
     * The message is logged but never parsed; JS receives only the command.
     */
    private final void parseMessageWithConsumemo(String message, SDKResponseType cmd) {
        Log.d(TAG, "parseNewMessage message = " + message + "  paramCmd = " + cmd);
        try {
            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(cmd);

            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Every field falls back to "" or 0 when absent. For example, a result of
     * {"orderId":"a","leftCoin":5} gives orderId "a", leftCoin 5 and zero or empty values
     * elsewhere.
     */
    private final void parseMessageWithoutConsumemo(String message, SDKResponseType cmd) {
        Log.d(TAG, "parseOldMessage message = " + message + "  paramCmd = " + cmd);
        JSONObject result;
        try {
            // A reply without a "result" object throws JSONException here, and nothing is sent.
            result = Http.parseJson(message).getJSONObject("result");
            String orderId = "";
            if (result.has("orderId"))
                orderId = result.getString("orderId");
            int leftCoin = 0;
            if (result.has("leftCoin"))
                leftCoin = result.getInt("leftCoin");
            String appInfo = "";
            if (result.has("appInfo"))
                appInfo = result.getString("appInfo");
            String time = "";
            if (result.has("time"))
                time = result.getString("time");
            int userId = 0;
            if (result.has("userId"))
                userId = result.getInt("userId");
            int prodCount = 0;
            if (result.has("prodCount"))
                prodCount = result.getInt("prodCount");
            String clientId = "";
            if (result.has("clientId"))
                clientId = result.getString("clientId");
            int prodPrice = 0;
            if (result.has("prodPrice"))
                prodPrice = result.getInt("prodPrice");
            String prodId = "";
            if (result.has("prodId"))
                prodId = result.getString("prodId");
            int appId = 0;
            if (result.has("appId"))
                appId = result.getInt("appId");
            int consumeCoin = 0;
            if (result.has("consumeCoin"))
                consumeCoin = result.getInt("consumeCoin");

            JsonWrapper jsonWrapper = new JsonWrapper();
            jsonWrapper.setCmd(cmd);
            jsonWrapper.set("orderId", orderId);
            jsonWrapper.set("leftCoin", leftCoin);
            jsonWrapper.set("appInfo", appInfo);
            jsonWrapper.set("time", time);
            jsonWrapper.set("userId", userId);
            jsonWrapper.set("prodCount", prodCount);
            jsonWrapper.set("clientId", clientId);
            jsonWrapper.set("prodPrice", prodPrice);
            jsonWrapper.set("prodId", prodId);
            jsonWrapper.set("appId", appId);
            jsonWrapper.set("consumeCoin", consumeCoin);
            // payType is always sent as "googleplay", whatever the reply holds.
            jsonWrapper.set("payType","googleplay");
            SDKResponseCallback.onCallJSFunction(jsonWrapper.getJsonStr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
