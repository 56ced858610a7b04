/*
 * Runs Google Play in-app purchases for the game SDK. A payment request fills the order fields and
 * starts billing setup, and setup then queries owned but unconsumed purchases. Those purchases are
 * reported to the game server for redelivery; otherwise the purchase flow launches for the pending
 * SKU. When the purchase activity returns, the receipt is posted to the server for verification
 * and consumed only after the server answers with a state. Failures at setup, inventory, consume
 * or verification fall back to queryPayState, which reruns setup on a growing interval. init must
 * run first, because the cache helpers read preferences through the stored activity.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.texasea.googleplay.trivialdrive.util.IabHelper;
import com.texasea.googleplay.trivialdrive.util.IabResult;
import com.texasea.googleplay.trivialdrive.util.Inventory;
import com.texasea.googleplay.trivialdrive.util.Purchase;
import com.texasea.googleplay.trivialdrive.util.SkuDetails;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GooglePlay {
    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;
    /**
     * appId, authorCode, clientId and userId are copied from the order in thirdSDKPay and sent
     * only by the verify request in onActivityResult. The redelivery requests in notifyServers
     * read these values from SDKWrapper instead.
     */
    private int appId;
    private String authorCode;
    private String clientId;
    private int userId;
    /**
     * Order id from the server. It is passed as the developer payload to launchPurchaseFlow, so it
     * comes back on each purchase, and notifyServers compares purchaseValue's payload against it.
     */
    private String platformOrderId;
    private String base64EncodedPublicKey;
    /**
     * SKU still waiting to be bought. While it is non-empty, the inventory and consume callbacks
     * launch a purchase flow for it. It is cleared after a failed purchase, after the server
     * confirms it, or when redelivery matches the current order.
     */
    private String prodID;
    /**
     * Built from the comma-separated skusStr on every startSetup and handed to the inventory
     * query, so that SKU details can be looked up by price later.
     */
    private ArrayList<String> skusList;
    //延迟查询间隔（秒），依次10、30、60，之后5分钟
    private int payDelayTime = 10;
    private String appInfo;
    /**
     * The current payment request. It is used to ask the server for order status when no SKU is
     * pending, and to add product details to the purchase log.
     */
    private PayEventData.PayData mPayData;

    /**
     * Retry timer handle. queryPayState cancels the old one before it subscribes, so at most one
     * is alive. An inventory with no purchases also stops it.
     */
    private Subscription subscription;

    // The helper object
    private IabHelper mHelper;
    private Activity _act;
    /**
     * Last result of the purchase flow. onActivityResult consumes it once the server accepts the
     * receipt, and notifyServers reads its payload.
     */
    private Purchase purchaseValue;
    /**
     * count and purchaseSize pace a redelivery batch: each server response adds one to count, and
     * the whole list is consumed once count reaches purchaseSize.
     */
    private int count;
    private int purchaseSize;
    private String skusStr;
    /**
     * Number of retry ticks since the last thirdSDKPay; it picks the next delay.
     */
    private int payCount;
    /**
     * One object collects fields across the whole session, so each report sends every field set so
     * far. For example, an errorMsg stays in later reports.
     */
    private final JSONObject json;

    /**
     * Empty strings let the isEmpty checks and split work before any payment. The public key stays
     * null until thirdSDKPay or the cache sets it.
     */
    public GooglePlay() {
        _act = null;
        platformOrderId = "";
        prodID = "";
        clientId = "";
        count = 0;
        purchaseSize = 0;
        skusStr = "";
        payCount = 0;
        json = new JSONObject();
    }

    /**
     * Must be called before startSetup or thirdSDKPay, since getCache, saveCache and
     * launchPurchaseFlow all use this activity.
     */
    public void init(Activity act) {
        this._act = act;
    }

    /**
     * 使用缓存或传入的公钥及计费点初始化googleplay支付，并查询未消费的购买
     */
    public void startSetup(Activity activity, String publicKey, String pointStr) {
        // The cached key and SKU list win only when both are non-empty. Otherwise pointStr is
        // used, and publicKey only when pointStr is given. If neither source has SKUs, skusStr
        // keeps its earlier value.
        Pair<String, String> dataCache = getCache();
        if (!TextUtils.isEmpty(dataCache.first) && !TextUtils.isEmpty(dataCache.second)) {
            skusStr = dataCache.second;
            base64EncodedPublicKey = dataCache.first;
        } else {
            if (!TextUtils.isEmpty(pointStr)) {
                skusStr = pointStr;
                if (!TextUtils.isEmpty(publicKey)) {
                    base64EncodedPublicKey = publicKey;
                }
            }
        }
        // Java's split keeps inner empty items but drops trailing ones. For example, "a,b" gives
        // [a, b], while an empty skusStr gives a list holding one empty string.
        skusList = new ArrayList<String>(Arrays.asList(skusStr.split(",")));
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // A failed setup only logs and schedules a retry through queryPayState.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    queryPayState();
                    return;
                }
                // Hooray, IAB is fully set up. Check what have paid but not consumed.
                if (mHelper == null) return;
                try {
                    // Passing true asks for SKU details of skusList as well. notifyServers and
                    // onActivityResult later read those details to send price and currency.
                    mHelper.queryInventoryAsync(true, skusList, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error querying inventory. Another async operation in progress.");
                } catch (Exception e) {
                    SDKLog.i("**** " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取到消费品Inventory后的回调.
    // We're being notified that we have the inventory.
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // A failed query is reported and retried; no purchase flow starts from here.
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                Util.sendErroMsg("支付_安卓", "googleplay onQueryInventoryFinished：" + result.toString());
                queryPayState();
                return;
            }
            List<Purchase> purchases = inventory.getAllPurchases();
            SDKLog.i("inventory.getAllPurchases()：" + purchases);
            // No owned purchases means nothing is left to redeliver, so any retry timer is
            // stopped.
            if (purchases.size() == 0 && subscription != null) {
                SDKLog.i("-------stopped-------");
                subscription.unsubscribe();
                subscription = null;
            }
            // Owned purchases are redelivered first. The pending SKU's purchase flow then starts
            // from the consume listeners, not here.
            if (purchases.size() > 0) {
                notifyServers(purchases);
            } else {
                // During a retry after prodID was cleared, this branch does nothing.
                if (!TextUtils.isEmpty(prodID)) {
                    try {
                        mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST, mPurchaseFinishedListener, platformOrderId);
                        LogManager.getInstance().reportJsonLog("111", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    //单个补单获取到消息凭证后的回调
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Runs after a single purchase is consumed. The pending purchase, or the order status
        // query through mPayData, starts whether the consume succeeded or failed. Only after that
        // is the result logged, and a failure also schedules a retry.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (!TextUtils.isEmpty(prodID)) {
                try {
                    mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST, mPurchaseFinishedListener, platformOrderId);
                    LogManager.getInstance().reportJsonLog("111", json.toString());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else if (mPayData != null) {
                new QueryOrder().queryOrderStatus(mPayData);
            }
            try {
                if (result.isSuccess()) {
                    json.put("platformOrderId", purchase.getDeveloperPayload());
                    json.put("sku", purchase.getSku());
                    LogManager.getInstance().reportJsonLog("116", json.toString());
                } else {
                    Util.sendErroMsg("支付_安卓", "googleplay onConsumeFinished：" + result.toString());
                    json.put("errorMsg", "googleplay onConsumeFinished：" + result.toString());
                    LogManager.getInstance().reportJsonLog("118", json.toString());
                    complain("Error while consuming: " + result);
                    queryPayState();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    //多个补单获取到消息凭证后的回调
    private IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Purchases and results are paired by index, so results must hold at least as many entries
        // as purchases. Each failure only sets a flag, so at most one retry is scheduled after the
        // loop, however many items failed.
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            boolean isQueryPayState = false;
            for (int i = 0; i < purchases.size(); i++) {
                if (results.get(i).isSuccess()) {
                    try {
                        json.put("sku", purchases.get(i).getSku());
                        LogManager.getInstance().reportJsonLog("116", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SDKLog.i("--count=" + count + "purchaseSize=" + purchaseSize);
                } else {
                    Util.sendErroMsg("支付_安卓", "googleplay onConsumeMultiFinished：" + results.get(i).toString());
                    complain("Error while consuming: " + results.get(i));
                    isQueryPayState = true;
                }
            }
            //补单后若仍有待购计费点则发起支付，否则查询订单状态
            if (!TextUtils.isEmpty(prodID)) {
                try {
                    mHelper.launchPurchaseFlow(_act, prodID, RC_REQUEST, mPurchaseFinishedListener, platformOrderId);
                    LogManager.getInstance().reportJsonLog("111", json.toString());
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else if (mPayData != null) {
                QueryOrder mQueryOrder = new QueryOrder();
                mQueryOrder.queryOrderStatus(mPayData);
            }
            if (isQueryPayState) queryPayState();
        }
    };

    /**
     * Stores every result in purchaseValue, even failed ones. On success the game's pay callback
     * is not called here; the purchase is verified with the server in onActivityResult.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            purchaseValue = purchase;
            if (result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultObject = new JSONObject();
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("orderId", purchase.getDeveloperPayload());
                    dataObject.put("appId", "" + SDKWrapper.getInstance().getAppId());
                    dataObject.put("userId", "" + SDKWrapper.getInstance().getUid());
                    // Product and order fields are added only when the payment request carries
                    // both order and product info.
                    if (mPayData != null && mPayData.orderInfo != null && mPayData.productInfo != null){
                        dataObject.put("appInfo", mPayData.orderInfo.appInfo);
                        dataObject.put("prodCount", mPayData.orderInfo.diamondCount);
                        dataObject.put("clientId", SDKWrapper.getInstance().getClientId());
                        dataObject.put("prodPrice", mPayData.orderInfo.chargeTotal);
                        dataObject.put("prodId", mPayData.productInfo.prodId);
                        dataObject.put("prodName", mPayData.orderInfo.buttonName);
                    }
                    dataObject.put("payType", "googleiab");
                    resultObject.put("data", dataObject);
                    jsonObject.put("result", resultObject);
                    json.put("platformOrderId", purchase.getDeveloperPayload());
                    json.put("sku", purchase.getSku());
                    LogManager.getInstance().reportJsonLog("112", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKLog.i(e.getMessage());
                }
            } else if (result.isFailure()) {
                // Clearing the SKU stops later inventory or consume callbacks from launching the
                // flow again.
                prodID = "";
                SDKLog.i("===isFailure=====" + result.getMessage());
                complain("Error purchasing: " + result);
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject resultObject = new JSONObject();
                    JSONObject dataObject = new JSONObject();
                    resultObject.put("msg", result.getMessage());
                    resultObject.put("data", dataObject);
                    jsonObject.put("result", resultObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // -1005: user cancelled
                if (result.getResponse() != -1005) {
                    Util.sendErroMsg("支付_安卓", "googleplay onIabPurchaseFinished Error purchasing：" + result.toString());
                } else {
                    SDKLog.i("====cancel===");
                }
                // The game sees -1 for a cancel and 1 for any other failure, with the helper's
                // message in result.msg and an empty data object. For example, response -1005
                // gives -1.
                SDKCallBacks.getIns().getPayCallBack().callback(result.getResponse() == -1005 ? -1 : 1, jsonObject.toString());
            }
        }
    };

    /**
     * Only logs; it never throws or notifies the game.
     */
    private void complain(String message) {
        SDKLog.i("**** TrivialDrive Error: " + message);
    }

    public void onDestroyActivity() {
        // mHelper is set to null even if dispose throws, because the assignment sits outside the
        // try.
        if (mHelper != null) try {
            mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        mHelper = null;
    }

    /**
     * 10秒->30秒->60秒->5分钟，查询支付状态
     */
    private void queryPayState() {
        SDKLog.i("--payDelayTime:-----" + payDelayTime);
        // Cancels the previous timer so that only one retry schedule runs at a time.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // interval fires again and again every payDelayTime seconds. Work runs on the io scheduler
        // and results arrive on the main thread. The period is fixed when this subscribes, so a
        // changed payDelayTime only applies to the next queryPayState call.
        subscription = Observable.interval(payDelayTime, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            // Reruns the whole setup with the current key and pending SKU. If
                            // prodID is still set and the inventory turns out empty, a tick can
                            // open the purchase flow again.
                            startSetup(_act, base64EncodedPublicKey, prodID);
                            payCount++;
                            SDKLog.i("--payCount:-----" + payCount);
                            // Tick 1 sets 30, tick 2 sets 60, and later ticks set 300. For
                            // example, after thirdSDKPay the first retry waits 10 s; if that setup
                            // fails again, the new timer waits 30 s.
                            switch (payCount) {
                                case 1:
                                    payDelayTime = 30;
                                    break;
                                case 2:
                                    payDelayTime = 60;
                                    break;
                                default:
                                    payDelayTime = 5 * 60;
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (mHelper == null) return;
        SDKLog.i("----onActivityResult-----");
        // Any exception from here on, including from the bundle reads, is caught by the outer
        // catch and only printed.
        Bundle result = mHelper.handleActivityResult(requestCode, resultCode, data);
        try {
            String purchaseData = result.getString("purchaseData");
            String sign = result.getString("dataSignature");
            SDKLog.i("----purchaseData:----" + purchaseData);
            String price = "";
            String code = "";
            try {
                // Price and currency come from the SKU details fetched during the inventory query
                // for the pending SKU. They stay empty strings when the details are unavailable.
                if (!TextUtils.isEmpty(prodID)) {
                    SkuDetails skuDetails = mHelper.getSkuDetail(prodID);
                    if (skuDetails != null) {
                        price = skuDetails.getPrice();
                        code = skuDetails.getPriceCurrencyCode();
                        SDKLog.i("---skuDetails----" + skuDetails.toString());
                    }
                    SDKLog.i("---skuDetails----" + skuDetails.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A result without purchase data sends nothing to the server.
            if (!TextUtils.isEmpty(purchaseData)) {
                Bundle args = new Bundle();
                args.putString("resultJson", result.toString());
                args.putString("platformOrderId", platformOrderId);
                args.putString("appId", String.valueOf(appId));
                args.putString("authorCode", authorCode);
                args.putString("appInfo", appInfo);
                args.putString("clientId", clientId);
                args.putString("userId", String.valueOf(userId));
                args.putString("action", "verify");
                args.putString("isNew", "1");
                args.putString("purchaseData", purchaseData);
                args.putString("dataSignature", sign);
                args.putString("skuPrice", price);
                args.putString("skuPriceCode", code);
                // Verify request built from the order fields that thirdSDKPay stored. Only an I/O
                // failure is handled; malformed URL and missing file callbacks are ignored.
                Util.sendMsg(SDKWrapper.getInstance().getServer() + "v1/pay/googleiab/callback", args, true, new Util.RequestListener() {
                    @Override
                    public void onIOException(Throwable e) {
                        try {
                            json.put("errorMsg", e.getMessage());
                            LogManager.getInstance().reportJsonLog("114", json.toString());
                            // The purchase stays unconsumed, so a retry's inventory query finds it
                            // and redelivers it through notifyServers.
                            queryPayState();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                    }

                    @Override
                    public void onComplete(String url, String response) {
                        try {
                            JSONObject resultJson = new JSONObject(response);
                            LogManager.getInstance().reportJsonLog("113", json.toString());
                            //googleplay服务器如果能接到返回状态，则可以进行订单消费；
                            if (TextUtils.isEmpty(resultJson.optString("state"))) {
                                // An empty state means the server has not accepted the receipt.
                                // The purchase is left unconsumed and a retry is scheduled.
                                queryPayState();
                            } else {
                                try {
                                    // Consumes only when the purchase's SKU is the pending one.
                                    // prodID is cleared first, so the consume listener asks for
                                    // order status instead of starting another purchase.
                                    if (purchaseValue.getSku().equals(prodID)) {
                                        prodID = "";
                                        mHelper.consumeAsync(purchaseValue, mConsumeFinishedListener);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON is reported and retried like a network
                            // failure.
                            LogManager.getInstance().reportJsonLog("114", json.toString());
                            Util.sendErroMsg("支付_安卓", "googleplay 调用callback接口异常 订单号: " + platformOrderId + "计费点：" + prodID);
                            e.printStackTrace();
                            queryPayState();
                        }
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void thirdSDKPay(PayEventData.PayData payData) {
        // Each new payment restarts the retry schedule at 10 seconds.
        payCount = 0;
        payDelayTime = 10;
        try {
            mPayData = payData;
            OrderInfo orderInfo = payData.orderInfo;
            JSONObject chargeData = orderInfo.chargeData;
            // getString throws when a key is missing. The outer catch then swallows it and setup
            // never starts.
            base64EncodedPublicKey = chargeData.getString("publicKey");//服务器下发应用的key
            platformOrderId = chargeData.getString("platformOrderId"); //给的orderID为唯一标识
            prodID = chargeData.getString("orderGoogleIABCode");   //给的服务器下发的sku ID
            appId = orderInfo.appId;
            authorCode = SDKWrapper.getInstance().getAuthCode();
            appInfo = orderInfo.appInfo;
            clientId = orderInfo.clientId;
            userId = orderInfo.uid;
            try {
                //埋点上传
                json.put("platformOrderId", platformOrderId);
                json.put("payType", "googleiab");
                json.put("prodID", prodID);
                LogManager.getInstance().reportJsonLog("110", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key and SKU passed here are used only when the preference cache is empty.
            // Otherwise the cached SKU list and key take over, while prodID still marks what to
            // buy.
            startSetup(_act, base64EncodedPublicKey, prodID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对有诉求未通知服务器的单号进行补单操作
     */
    private void notifyServers(final List<Purchase> purchases) {
        SDKLog.i("---notifyServers-----");
        // Resets the batch counters that onNext compares to decide when the whole list is
        // consumed.
        count = 0;
        purchaseSize = purchases.size();
        Observable.from(purchases).map(new Func1<Purchase, Pair<Observable<JSONObject>, Purchase>>() {
            @Override
            public Pair<Observable<JSONObject>, Purchase> call(Purchase purchase) {
                //查询商品价格信息
                String price = "";
                String code = "";
                try {
                    SkuDetails skuDetails = mHelper.getSkuDetail(purchase.getSku());
                    if (skuDetails != null) {
                        price = skuDetails.getPrice();
                        code = skuDetails.getPriceCurrencyCode();
                        SDKLog.i("---skuDetails----" + skuDetails.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle args = new Bundle();
                args.putString("platformOrderId", purchase.getDeveloperPayload());
                args.putString("appId", "" + SDKWrapper.getInstance().getAppId());
                args.putString("authorCode", SDKWrapper.getInstance().getAuthCode());
                // appInfo is filled with the app id here, not with the order's appInfo.
                args.putString("appInfo", String.valueOf(SDKWrapper.getInstance().getAppId()));
                args.putString("clientId", SDKWrapper.getInstance().getClientId());
                args.putString("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
                args.putString("action", "redelivery");
                args.putString("purchaseData", purchase.toStringAll());
                args.putString("dataSignature", purchase.getSignature());
                args.putString("skuPrice", price);
                args.putString("skuPriceCode", code);
                args.putString("isNew", "1");
                Observable<JSONObject> observable = ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "v1/pay/googleiab/callback", args, true);
                return new Pair<>(observable, purchase);
            }
        }).subscribe(new Action1<Pair<Observable<JSONObject>, Purchase>>() {
            @Override
            public void call(Pair<Observable<JSONObject>, Purchase> observableObservablePair) {
                final Observable<JSONObject> first = observableObservablePair.first;
                final Purchase purchase = observableObservablePair.second;
                try {
                    first.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            SDKLog.i("===throwable===" + throwable.getMessage());
                            throwable.printStackTrace();
                            try {
                                Util.sendErroMsg("支付_安卓", "googleplay v1/pay/googleiab/callback failed：" + throwable.getMessage());
                                json.put("errorMsg", throwable.getMessage());
                                LogManager.getInstance().reportJsonLog("117", json.toString());
                                queryPayState();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            // Counts every response, with or without a state.
                            count++;
                            try {
                                SDKLog.i(jsonObject.toString());
                                json.put("platformOrderId", purchase.getDeveloperPayload());
                                json.put("sku", purchase.getSku());
                                if (!TextUtils.isEmpty(jsonObject.optString("state"))) {
                                    SDKLog.i("---getDeveloperPayload--" + purchase.getDeveloperPayload());
                                    SDKLog.i("--count=" + count + "purchaseSize=" + purchaseSize);
                                    // When the last flow purchase carries the current order id,
                                    // the pending SKU is cleared so that the consume listener does
                                    // not launch it again.
                                    if ((purchaseValue != null) && (purchaseValue.getDeveloperPayload()).equals(platformOrderId)) {
                                        prodID = "";
                                    }
                                    // A single purchase is consumed at once. A batch is consumed
                                    // in one call when the response that brings count to
                                    // purchaseSize has a state. For example, with 3 purchases the
                                    // list is consumed after the third response. If that last
                                    // response has no state, nothing in the batch is consumed.
                                    if (purchaseSize == 1) {
                                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                    } else {
                                        if (count == purchaseSize) mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
                                    }
                                    LogManager.getInstance().reportJsonLog("115", json.toString());
                                    Util.sendErroMsg("支付_安卓", "googleplay 补单 订单号: " + purchase.getDeveloperPayload() + "计费点：" + purchase.getSku());
                                }
                            } catch (Exception e) {
                                // An exception while logging still follows the same
                                // clear-and-consume rules, so an accepted purchase is not left
                                // owned just because reporting failed.
                                if ((purchaseValue != null) && (purchaseValue.getDeveloperPayload()).equals(platformOrderId)) prodID = "";
                                try {
                                    if (purchaseSize == 1) {
                                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                                    } else {
                                        if (count == purchaseSize) mHelper.consumeAsync(purchases, mConsumeMultiFinishedListener);
                                    }
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                }
                                Util.sendErroMsg("支付_安卓", "googleplay 补单异常 订单号: " + purchase.getDeveloperPayload() + "计费点：" + purchase.getSku());
                                LogManager.getInstance().reportJsonLog("117", json.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes to private preferences; apply saves in the background. getCache reads the same two
     * entries back.
     */
    private void saveCache(String key, String pointStr) {
        SDKLog.i("saveCache:" + key + ":" + pointStr);
        SharedPreferences share = _act.getSharedPreferences("googleplay_cache", Context.MODE_PRIVATE);
        share.edit().putString("googleplay_sku", pointStr).putString("googleplay_key", key).apply();
    }

    /**
     * Returns (key, SKU list), with empty strings for entries never saved.
     */
    private Pair<String, String> getCache() {
        SharedPreferences share = _act.getSharedPreferences("googleplay_cache", Context.MODE_PRIVATE);
        String key = share.getString("googleplay_key", "");
        String pointStr = share.getString("googleplay_sku", "");
        SDKLog.i("getCache:" + key + ":" + pointStr);
        return new Pair<>(key, pointStr);
    }

    /**
     * Fetches the billing point list and public key from the server, caches them, and reruns setup
     * with null arguments so that the fresh cache is used. Any failure is ignored, and any result
     * code other than "0" leaves the cache as it was.
     */
    public void saveGoogleSkus() {
        Bundle args = new Bundle();
        args.putString("appId", SDKWrapper.getInstance().getAppId());
        args.putString("clientId", SDKWrapper.getInstance().getClientId());
        args.putString("userId", SDKWrapper.getInstance().getUid());
        Util.getGoogleplaySkus(SDKWrapper.getInstance().getServer() + "open/v6/user/getItemBillingPoint", args, true, new Util.RequestListener() {
            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onIOException(Throwable e) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onComplete(String url, String response) {
                try {
                    JSONObject result = new JSONObject(response).optJSONObject("result");
                    if (result != null && "0".equals(result.optString("code"))) {
                        try {
                            String billingPoint = result.optString("billing_point");
                            String key = result.optString("public_key");
                            saveCache(key, billingPoint);
                            // If the cached key or list is empty, the nulls fail both checks in
                            // startSetup, and the earlier skusStr and key stay in use.
                            startSetup(_act, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
