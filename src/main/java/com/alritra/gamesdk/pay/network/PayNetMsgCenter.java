/*
 * Wraps DiamondService so payment code can issue requests without supplying user or app context. A
 * lazily created singleton builds the service from SDKWrapper's Retrofit and caches the package,
 * game, sub-game, channel, version, app and client identifiers. Each request method fills the
 * remaining query values from those cached fields, or from SDKWrapper at call time, and composes
 * the result through TyTransformer's JSON transformer to produce org.json JSONObject values.
 * Charge, consume and order creation let a non-empty "appId" entry in the request's extra map
 * replace the cached app id.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;

public class PayNetMsgCenter {
    /**
     * Set by the first getIns call and reused afterwards.
     */
    private static PayNetMsgCenter ins = null;
    /**
     * These identifiers are a snapshot taken by initBaseParams; they keep their old values until
     * init or refreshApi runs again.
     */
    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;
    private String appId;
    private String clientId;

    /**
     * Every request method dereferences this, so init must have run first; getIns guarantees that.
     */
    private DiamondService diamondService = null;

    private SDKWrapper sdkWrapper = SDKWrapper.getInstance();

    /**
     * Creates and initializes the instance on first use, so callers always receive a ready
     * service; later calls return the same object without re-reading SDKWrapper.
     */
    public static PayNetMsgCenter getIns() {
        if (ins == null) {
            ins = new PayNetMsgCenter();
            ins.init();
        }
        return ins;
    }

    public void init() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    /**
     * Repeats init's steps; call it when SDKWrapper's Retrofit or identifiers change, so that
     * later requests use the new values.
     */
    public void refreshApi() {
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);
        initBaseParams();
    }

    private void initBaseParams() {
        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    /**
     * Read on every request rather than cached, so a change of user takes effect without
     * refreshApi.
     */
    private String getUID() {
        return SDKWrapper.getInstance().getUid();
    }

    /**
     * Takes the app and client ids live from SDKWrapper rather than from the cached fields.
     */
    public Observable<JSONObject> queryOrder(String orderId, String payType) {
        Observable<JsonObject> oJson = diamondService.queryOrder(orderId, getUID(),
                sdkWrapper.getAuthCode(), sdkWrapper.getAppId(), sdkWrapper.getClientId(), payType, "1");
        return oJson.compose(TyTransformer.getJsonTransformer(false));
    }

    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel cancel) {
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(),
                getUID(), sdkWrapper.getClientId(), sdkWrapper.getAppId(),
                cancel.orderId, cancel.payType, cancel.errInfo, cancel.reason)
                .compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * req.appInfo is sent as prodOrderId. A non-empty "appId" in req.extra overrides the cached
     * appId: for example extra {appId: "9"} sends appId=9 while all other fields stay cached. A
     * non-String value there throws ClassCastException at the cast.
     */
    public Observable<JSONObject> charge(PayEventData.PayReq req) {
        Observable<JsonObject> observable = null;
        String extraAppId = null;
        if (req.extra != null) {
            extraAppId = (String) req.extra.get("appId");
        }
        if (!TextUtils.isEmpty(extraAppId)) {
            observable = diamondService.getCharge(req.prodId, req.prodName, getUID(),
                    extraAppId, req.gameId,
                    req.prodCount, req.appInfo,
                    this.clientId,
                    tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName);
        } else {
            observable = diamondService.getCharge(req.prodId, req.prodName,
                    getUID(), appId,
                    req.gameId, req.prodCount,
                    req.appInfo, this.clientId,
                    tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName);
        }
        return observable.compose(TyTransformer.getJsonTransformer());
    }

    /**
     * consumeDiamond has no named parameters for prodCount, prodOrderId (taken from req.appInfo),
     * tySubGameName or tyVersionName, so they travel in the query map.
     */
    public Observable<JSONObject> consume(PayEventData.PayReq req) {
        HashMap<String, String> extraParamsMap = new HashMap<>();
        extraParamsMap.put("prodCount", req.prodCount);
        extraParamsMap.put("prodOrderId", req.appInfo);
        extraParamsMap.put("tySubGameName", tySubGameName);
        extraParamsMap.put("tyVersionName", tyVersionName);
        Observable<JsonObject> observable;
        String extraAppId = null;
        if (req.extra != null) {
            extraAppId = (String) req.extra.get("appId");
        }
        if (!TextUtils.isEmpty(extraAppId)) {
            observable = diamondService.consumeDiamond(getUID(), extraAppId,
                    req.gameId, tyGameName, req.prodId, clientId, extraParamsMap);
        } else {
            observable = diamondService.consumeDiamond(getUID(), appId,
                    req.gameId, tyGameName, req.prodId, clientId, extraParamsMap);
        }
        return observable.compose(TyTransformer.getJsonTransformer());
    }

    /**
     * prodId falls back to "" when productInfo or its prodId is missing, and the charge type is
     * always "googleiab".
     */
    public Observable<JSONObject> getOrderInfo(PayEventData.PayData data) {
        String prodId = "";
        HashMap<String, String> extraParamsMap;
        if (data.productInfo != null && !TextUtils.isEmpty(data.productInfo.prodId)) {
            prodId = data.productInfo.prodId;
        }
        // data.extraMap is used directly rather than copied, so the mustcharge and prodOrderId
        // entries added below remain in the caller's map; it must be non-null.
        extraParamsMap = data.extraMap;
        // Only consume-diamond purchases add mustcharge=1.
        if (data.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND) {
            extraParamsMap.put("mustcharge", "1");
        }
        extraParamsMap.put("prodOrderId", data.payReq.appInfo);
        Observable<JsonObject> observable = null;
        String extraAppId = null;
        if (data.payReq.extra != null) {
            extraAppId = (String) data.payReq.extra.get("appId");
        }
        if (!TextUtils.isEmpty(extraAppId)) {
            observable = diamondService.getOrderInfo(prodId, "googleiab",
                    getUID(), extraAppId,
                    data.payReq.gameId, this.clientId, tyPackageName, tyGameName, tySubGameName,
                    tyChannelName, tyVersionName, extraParamsMap);
        } else {
            observable = diamondService.getOrderInfo(prodId, "googleiab",
                    getUID(), appId,
                    data.payReq.gameId, this.clientId, tyPackageName, tyGameName, tySubGameName,
                    tyChannelName, tyVersionName, extraParamsMap);
        }
        return observable.compose(TyTransformer.getJsonTransformer());
    }

    /**
     * Logs the user id before sending it.
     */
    public Observable<JSONObject> checkOrderRelation() {
        SDKLog.i("userId====" + this.getUID());
        return diamondService.checkOrderRelation(getUID())
                .compose(TyTransformer.getJsonTransformer());
    }
}
