/*
 * Payloads of the pay events. PayReq starts a payment through PAY_BEGIN, and PayData carries it on
 * with the product, the order and the chosen type. ProductType comes from chargeType, and is
 * CHARGE_DIRECT only for "googleiab".
 */
package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;

import java.util.HashMap;

public class PayEventData {
    public enum ProductType {
        CHARGE_DIRECT, CONSUME_DIAMOND
    }

    /** A pay request, the payload of PAY_BEGIN. */
    public static class PayReq {
        public String prodId;
        public String prodName;
        public String gameId;
        public String prodCount;
        public String appInfo;
        public SDKCallBack.Pay pay;
        public ProductType productType;
        /**
         * SDKAPI puts appId here.
         */
        public HashMap<String, Object> extra;
    }

    /** One order in progress, the payload of THIRD_SDK_ORDER. */
    public static class PayData {
        public PayReq payReq;
        public ProductInfo productInfo;
        public OrderInfo orderInfo;
        /**
         * Its paytype names the pay SDK in PaySDKs; a null payType there means googleiab.
         */
        public PayType payType;
        public HashMap<String, String> extraMap;
        public Object obj;
    }

    public static class ChargeCancel {
        public String orderId;
        public String payType;
        public String errInfo;
        public String reason;
    }
}
