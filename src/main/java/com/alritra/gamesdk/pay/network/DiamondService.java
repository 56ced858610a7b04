/*
 * Declares the payment server's HTTP endpoints for Retrofit. Each method maps to one GET request
 * whose arguments become query parameters, and each returns an rx Observable of a Gson JsonObject
 * so callers can chain transformers onto it. The requests cover order status, cancellation, card
 * payment, order creation, charging, the diamond list and purchase, consumption, order-relation
 * lookup and direct coin purchase. Retrofit builds the implementation from these annotations, so
 * the @Query names must match the server, while the parameter order only has to agree with the
 * callers.
 */
package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * PayNetMsgCenter obtains its instance from SDKWrapper's Retrofit through create; a request is
 * executed when the returned Observable is subscribed, not when the method is called.
 */
public interface DiamondService {
    /**
     * Asks for the status of one platform order; PayNetMsgCenter.queryOrder always sends querynums
     * as "1" and reads the auth code, app id and client id from SDKWrapper at call time.
     */
    @GET("open/v3/pay/querystatus")
    Observable<JsonObject> queryOrder(
            @Query("platformOrderId") String platformOrderId,
            @Query("userId") String userId,
            @Query("authorCode") String authcode,
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("payType") String payType,
            @Query("querynums") String querynums
    );

    /**
     * Reports a cancelled order to the server; errInfo and reason come unchanged from the caller's
     * cancel record and are URL-encoded by Retrofit like the other values.
     */
    @GET("open/v3/pay/cancelorder")
    Observable<JsonObject> cancelOrder(
            @Query("authorCode") String authcode,
            @Query("userId") String userId,
            @Query("clientId") String clientId,
            @Query("appId") String appId,
            @Query("platformOrderId") String orderId,
            @Query("payType") String payType,
            @Query("errInfo") String errInfo,
            @Query("reason") String reason
    );

    /**
     * Submits a prepaid-card payment: the card amount, number, password and code travel as query
     * parameters of a GET request, together with the platform order id and charge type.
     */
    @GET("open/v3/pay/request")
    Observable<JsonObject> cardPay(
            @Query("card_amount") String card_amount,
            @Query("card_number") String card_number,
            @Query("card_pwd") String card_pwd,
            @Query("card_code") String card_code,
            @Query("platformOrderId") String platformOrderId,
            @Query("chargeType") String chargeType,
            @Query("authorCode") String authorCode,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("clientId") String clientId
    );

    /**
     * open/v4/pay/order
     *
     * @param prodId      商品ID
     * @param chargeType  支付类型 如 粮库支付 googleIab
     * @param userId      用户ID
     * @param appId       应用ID
     * @param gameId      游戏ID
     * @param clientId    客户端ID
     * @param tyPkgName   游戏包名
     * @param tyGameName  游戏名
     * @param tySubName   卫星游戏名
     * @param tyChannel   渠道
     * @param tyVersion   版本号
     * @param extraParams 额外参数
     * @return 订单信息
     */
    @GET("/open/v4/pay/order")
    Observable<JsonObject> getOrderInfo(
            @Query("prodId") String prodId,
            @Query("chargeType") String chargeType,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("clientId") String clientId,
            @Query("tyPackageName") String tyPkgName,
            @Query("tyGameName") String tyGameName,
            @Query("tySubGameName") String tySubName,
            @Query("tyChannelName") String tyChannel,
            @Query("tyVersionName") String tyVersion,
            @QueryMap HashMap<String, String> extraParams
    );

    /**
     * /open/v4/pay/charge
     */
    @GET("/open/v4/pay/charge")
    Observable<JsonObject> getCharge(
            @Query("prodId") String prodId,
            @Query("prodName") String prodName,
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("prodCount") String prodCount,
            @Query("prodOrderId") String prodOrderId,
            @Query("clientId") String clientId,
            @Query("tyPackageName") String tyPkgName,
            @Query("tyGameName") String tyGameName,
            @Query("tySubGameName") String tySubName,
            @Query("tyChannelName") String tyChannel,
            @Query("tyVersionName") String tyVersion
    );

    /**
     * 获取钻石列表
     */
    @GET("/open/v3/pay/diamondlist")
    Observable<JsonObject> getDiamondList(
            @Query("userId") String userId,
            @Query("authorCode") String authCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId
    );

    /**
     * 购买钻石
     */
    @GET("/open/v3/pay/buyDiamond")
    Observable<JsonObject> buyDiamond(
            @Query("userId") String userId,
            @Query("authorCode") String authorCode,
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("diamondId") String diamondId,
            @Query("diamondCount") String diamondCount,
            @Query("diamondName") String diamondName,
            @Query("diamondPrice") String diamondPrice
    );

    /**
     * /open/v4/pay/consume
     */
    @GET("/open/v4/pay/consume")
    Observable<JsonObject> consumeDiamond(
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,
            @Query("tyGameName") String tyGameName,
            @Query("prodId") String prodId,
            @Query("clientId") String clientId,
            @QueryMap HashMap<String, String> extraParams
    );

    /**
     * Sends only the user id; PayNetMsgCenter.checkOrderRelation is the caller and reads that id
     * from SDKWrapper on each call.
     */
    @GET("/open/ve/pay/query_order_relationship")
    Observable<JsonObject> checkOrderRelation(
            @Query("userId") String userId
    );

    /**
     * Uses the same consume path as the v3 routes above, with mustcharge passed as a string.
     * payInfo is declared encoded, so Retrofit puts it into the URL as given and the caller must
     * supply an already URL-encoded value, while the other arguments here are encoded by Retrofit
     * itself.
     */
    @GET("open/v3/pay/consume")
    Observable<JsonObject> buyCoinDirect(
            @Query("userId") String userId,
            @Query("appId") String appId,
            @Query("authorCode") String authorCode,
            @Query("clientId") String clientId,
            @Query("appInfo") String appInfo,
            @Query("prodId") String prodId,
            @Query("prodName") String prodName,
            @Query("prodCount") String prodCount,
            @Query("prodPrice") String prodPrice,
            @Query("prodOrderId") String prodOrderId,
            @Query("mustcharge") String mustcharge,
            @Query(value = "payInfo", encoded = true) String payInfo
    );
}
