/*
 * Drives in-game purchases. getIns subscribes pay to the "PAY_BEGIN" event, so it must be called
 * before any request can arrive; the public constructor alone does not subscribe. pay asks the
 * network for either a direct charge or a diamond consumption and routes the reply. A charge reply
 * becomes a PayData kept in the shared payData field, a wrapping pay callback is installed, and
 * the order is handed over through the "THIRD_SDK_ORDER" event when a "googleiab" pay SDK is
 * registered. The wrapper turns each result code into a failure log, a dialog close, a retry or a
 * call to the game's own callback.
 */
package com.alritra.gamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.ConsumeInfoResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class PayManager {
    /**
     * Created and initialised only by the first call to getIns.
     */
    private static PayManager _ins = null;
    private AlriTraPayTypeDialog payTypesDialog = null;
    /**
     * The purchase in progress. chargeBack replaces it, and the wrapper callback, payCancel,
     * payNoDefaultAgain and the pay-types dialog all read it, so a newer charge reply changes what
     * they see.
     */
    private PayEventData.PayData payData = null;
    /**
     * Decides which of the two chargeType checks in needAutoPayAgain can match.
     */
    private boolean tablet;
    /**
     * Built once, then registered again on every charge, because pay puts the game's callback back
     * in its place each time.
     */
    private SDKCallBack.Pay payWrapper = null;

    public PayManager() {
    }

    /**
     * Only the call that creates the instance runs init, so the "PAY_BEGIN" handler is subscribed
     * once.
     */
    public static PayManager getIns() {
        if (_ins == null) {
            _ins = new PayManager();
            _ins.init();
        }

        return _ins;
    }

    private void init() {
        EventBus.subscribe("PAY_BEGIN", new EventHandler<PayEventData.PayReq>() {
            @Override
            public void call(PayEventData.PayReq data) {
                pay(data);
            }
        });
    }

    /**
     * Logs the product id, sends the request by product type, and ignores product types other than
     * CHARGE_DIRECT and CONSUME_DIAMOND.
     */
    public void pay(final PayEventData.PayReq payReq) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prodId", payReq.prodId);
            LogManager.getInstance().reportJsonLog(LogEvents.SDK_PAY_BEGIN, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Registers the game's own callback first, so results that come before chargeBack installs
        // the wrapper still reach the game unchanged.
        SDKCallBacks.getIns().setPayCallback(payReq.pay);
        switch (payReq.productType) {
            case CHARGE_DIRECT:
                LogManager.getInstance().reportJsonLog(LogEvents.SDK_PAY_CHARGE, jsonObject.toString());
                // Every successful charge reply is parsed as product info in chargeBack. Network
                // errors go only to the log and the wrapper's error handler, and the game callback
                // is not called.
                PayNetMsgCenter.getIns().charge(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onError(Throwable e) {
                                SDKLog.e(e.getMessage(), e);
                                SDKWrapper.getInstance().handledNetworkError(e);
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                chargeBack(jsonObject, payReq);
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                break;
            case CONSUME_DIAMOND:
                PayNetMsgCenter.getIns().consume(payReq)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onError(Throwable throwable) {
                                SDKLog.e(throwable.getMessage(), throwable);
                                SDKWrapper.getInstance().handledNetworkError(throwable);
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                // optString returns "" when "cmd" is absent, so the comparisons
                                // cannot hit null, and such a reply falls through to the error
                                // branch.
                                String cmd = jsonObject.optString("cmd");
                                // "consume" means the server settled the diamond payment. "charge"
                                // means it answered with product info to buy instead, so the reply
                                // follows the direct-charge path.
                                if (cmd.equals("consume")) {
                                    consumeBack(jsonObject, payReq);
                                } else if (cmd.equals("charge")) {
                                    LogManager.getInstance().reportJsonLog(LogEvents.SDK_PAY_CONSUME_LIST, jsonObject.toString());
                                    chargeBack(jsonObject, payReq);
                                } else {
                                    try {
                                        // The empty parseResult means only the fields that
                                        // ResultBase parses itself are filled, which is enough to
                                        // read the server's info text.
                                        ResultBase resultBase = new ResultBase() {
                                            @Override
                                            protected void parseResult(JSONObject jsonObject) {
                                            }
                                        };
                                        resultBase.parse(jsonObject.toString());
                                        // When info is empty, no dialog is shown and the game
                                        // callback is not called for this reply.
                                        if (!TextUtils.isEmpty(resultBase.getInfo())) {
                                            showErrorMsgDialog(resultBase.getInfo());
                                        }
                                    } catch (Exception e) {
                                        SDKToast.Toast(e.getLocalizedMessage());
                                    }
                                }
                            }

                            @Override
                            public void onCompleted() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * The new PayData carries payReq and productInfo only. orderInfo and payType are not set here,
     * so the wrapper's failure log sends empty orderId and payType unless other code fills them.
     */
    private void chargeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {
        ProductInfoResult result = new ProductInfoResult().parse(jsonObject.toString());
        ProductInfo productInfo = result.productInfo;
        payData = new PayEventData.PayData();
        payData.payReq = payReq;
        payData.productInfo = productInfo;

        /**
         * payback监听包装，pay执行完成后，执行统计，失败自动重拉代码
         */
        addPayListenerWrapper();
        /**
         * 自动拉起第三方支付
         */
        if (thirdSDKPayAuto(payData)) {
            // Records the automatic launch with the user id, the pay type "googleiab" and the
            // product id.
            LogManager.getInstance().reportLog(LogEvents.SDK_PAY_AUTO, SDKWrapper
                    .getInstance().getUid(), "", "googleiab", payReq.prodId);
        } else {
            SDKLog.e("try auto pay, but failed, cause no pay type named : " + "googleiab");
        }
    }

    /**
     * The anonymous callback reads PayManager.this.payData whenever it runs, so it always acts on
     * the latest charge and not on the one that built it.
     */
    private void addPayListenerWrapper() {
        if (payWrapper == null) {
            payWrapper = new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String msg) {
                    // A nonzero code logs prodId, orderId and payType, using empty strings for
                    // parts that are missing. Code 0 closes the pay-types dialog if it is showing.
                    if (code != 0) {
                        String prodId = "";
                        String orderId = "";
                        String payType = "";
                        if (payData != null) {
                            if (payData.orderInfo != null) {
                                orderId = payData.orderInfo.platformOrderId;
                                payType = payData.orderInfo.chargeType;
                            }

                            if (payData.payReq != null) {
                                prodId = payData.payReq.prodId;
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("prodId", prodId);
                            jsonObject.put("orderId", orderId);
                            jsonObject.put("payType", payType);
                            LogManager.getInstance().reportJsonLog(LogEvents.SDK_PAY_FAILED, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        closePayTypesDialog();
                    }

                    // Codes -2, 0 and 2 go to the game unchanged. -1 is a cancel and 1 a failure,
                    // and each is retried when needAutoPayAgain allows. Otherwise a cancel goes
                    // through payCancel and a failure reaches the game as -1, so (1, "timeout")
                    // becomes (-1, "timeout"). Any other code is dropped.
                    switch (code) {
                        case -2:
                        case 0:
                        case 2:
                            payData.payReq.pay.callback(code, msg);
                            break;
                        case -1:
                            if (needAutoPayAgain(payData)) {
                                SDKLog.i("自动拉起的支付方式：" + "googleiab");
                                autoPayAgain(payData, msg);
                            } else {
                                payCancel(msg);
                            }
                            break;
                        case 1:
                            if (needAutoPayAgain(payData)) {
                                autoPayAgain(payData, msg);
                            } else {
                                payData.payReq.pay.callback(-1, msg);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        SDKCallBacks.getIns().setPayCallback(payWrapper);
    }

    private void refreshPayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.refreshLayout();
        }
    }

    private void closePayTypesDialog() {
        if (payTypesDialog != null && payTypesDialog.isShowing()) {
            payTypesDialog.dismiss();
        }
    }

    /**
     * 判断支付失败后是否需要自动重拉下个支付代码
     */
    private boolean needAutoPayAgain(PayEventData.PayData data) {
        // A retry needs orderInfo, productInfo and more than one pay type. With one type there is
        // nothing to switch to, so the result is false.
        if (data != null
                && data.orderInfo != null
                && data.productInfo != null) {
            ProductInfo productInfo = data.productInfo;
            OrderInfo orderInfo = data.orderInfo;
            ArrayList<PayType> payTypes = productInfo.types;
            if (payTypes != null && payTypes.size() > 1) {
                int len = payTypes.size();
                // Neither check depends on i, so the loop decides on its first pass. For example,
                // chargeType "googleiab", tablet false and two types return
                // types.get(0).switchPay. When neither check matches, the result is false.
                for (int i = 0; i < len; i++) {
                    PayType payType = payTypes.get(i);
                    /**
                     * 非编码版本，根据支付开关判断是否重拉
                     */
                    if (orderInfo.chargeType.equals("googleiab")
                            && !orderInfo.chargeType.contains("code")
                            && !tablet) {
                        return payType.switchPay;
                    }
                    /**
                     * 编码版本，同样根据支付开关判断是否重拉
                     */
                    if (orderInfo.chargeType.equals("googleiab")
                            && orderInfo.chargeType.contains("code")
                            && tablet) {
                        return payType.switchPay;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 第三方支付,自动重拉支付,直接发第三方
     *
     * @param payData
     * @return true 可以通知第三方,走第三方自动重拉代码,false 不能通知第三方,不能进行第三方自动重拉的处理
     */
    private boolean thirdSDKPayAuto(PayEventData.PayData payData) {
        // The SDK registered under "googleiab" is only checked for presence. The PayData itself
        // goes over the event bus to whatever handler places the order.
        SDKPayImpl paySDK = (SDKPayImpl) PaySDKs.get().getSDK("googleiab");
        if (paySDK != null) {
            EventBus.publish("THIRD_SDK_ORDER", payData);
            return true;
        }
        return false;
    }

    /**
     * 消耗钻石
     *
     * @param jsonObject
     * @param payReq
     */
    private void consumeBack(JSONObject jsonObject, PayEventData.PayReq payReq) {
        // Success needs code 0, a consumeInfo, and a consumed prodId equal to the requested one.
        // It returns code 0 with the raw JSON. Any other outcome shows the server's info text and
        // reports code 1 with the same JSON.
        ConsumeInfoResult result = new ConsumeInfoResult().parse(jsonObject.toString());
        if (result.getCode() == 0 && result.consumeInfo != null) {
            if (result.consumeInfo.prodId.equals(payReq.prodId)) {
                payReq.pay.callback(0, jsonObject.toString());
                return;
            }
            showErrorMsgDialog(result.getInfo());
        } else {
            showErrorMsgDialog(result.getInfo());
        }

        payReq.pay.callback(1, jsonObject.toString());
    }


    private void showPayTypesDialog() {

        // Closing the dialog reports -1 "cancel" for the current payData. A button click logs the
        // chosen type against the stored request and publishes the dialog's own PayData, which
        // carries the selected payType.
        payTypesDialog = DialogFactory.createPayTypesDialog(
                payData,
                new SDKDialog.More() {

                    @Override
                    public void onClose() {
                        payData.payReq.pay.callback(-1, "cancel");
                    }

                    @Override
                    public void onButtonClick(Dialog dialog, PayEventData.PayData payData) {
                        PayType payType = payData.payType;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("prodId", PayManager.this.payData.payReq.prodId);
                            jsonObject.put("PayType", payType.paytype);
                            LogManager.getInstance().reportJsonLog(LogEvents.SDK_PAY_LIST_CLICK, jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventBus.publish("THIRD_SDK_ORDER", payData);

                    }
                }
        );

    }

    /**
     * Public failure entry point. It reports code 1, but only under the rules in
     * payNoDefaultAgain.
     */
    public void payFailed(PayEventData.PayData data, String msg) {
        payNoDefaultAgain(data, msg, 1);
    }

    private void payCancel(String msg) {
        payNoDefaultAgain(payData, msg, -1);
    }

    /**
     * 不支持默认代码再次拉起，失败或者取消
     * 方式：只进行一次回调
     *
     * @param msg
     */
    private void payNoDefaultAgain(PayEventData.PayData data, String msg, int code) {
        // A null data throws here, and that case is logged and ends without any callback. Data for
        // a purchase other than the current payData is ignored.
        boolean same;
        try {
            same = data.equals(payData);
        } catch (NullPointerException e) {
            SDKLog.e(e.getMessage(), e);
            return;
        }
        if (same) {
            // With more than one pay type nothing is reported here, because the game expects only
            // one callback per purchase.
            if (payData.productInfo.types.size() <= 1) {
                payData.payReq.pay.callback(code, msg);
            }
        }
    }

    /**
     * 自动进行下次拉取的代码
     *
     * @param msg
     */
    public void autoPayAgain(PayEventData.PayData data, String msg) {
        // Publishes the same PayData again through thirdSDKPayAuto. When no "googleiab" SDK is
        // registered, the message is only logged and the game gets no callback from this path.
        SDKLog.i("auto pay again with msg:" + msg);
        PayType payType = data.payType;
        ProductInfo productInfo = data.productInfo;
        if (!thirdSDKPayAuto(data)) {
            SDKLog.i(msg);
        }
    }

    private void showPayFailedDialog(PayEventData.PayData payData, String msg) {
        // The button dismisses the dialog and reports -1 "pay failed" through the pay callback
        // that SDKCallBacks holds at that moment. After chargeBack that is the wrapper, so it goes
        // through the retry-or-cancel branch.
        SDKLog.i("show pay failed dialog for pay type:" + payData.payType.paytype + "\tmsg:" + msg);
        DialogFactory.createPayFailDialog(
                payData,
                msg,
                new SDKDialog.Fail() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        SDKCallBacks.getIns().getPayCallBack().callback(-1, "pay failed");
                    }
                }
        );
    }

    /**
     * Passes no listener, so the dialog runs no extra code when its button is pressed.
     */
    private void showErrorMsgDialog(String errinfo) {
        DialogFactory.createOneButtonDialog(errinfo, null);
    }

    /**
     * Redraws the pay-types dialog when it is showing, so the host activity should call this from
     * its own resume.
     */
    public void onResume(Activity activity) {
        refreshPayTypesDialog();
    }
}
