package com.alritra.gamesdk.pay.model;

import org.json.JSONObject;

/**
 * A platform order; chargeData (publicKey, platformOrderId, orderGoogleIABCode) is set by hand.
 */
public class OrderInfo {
    public String platformOrderId;
    public String chargeType;
    public String appInfo;
    public String clientId;
    public int appId;
    public int uid;
    public int diamondCount;
    public int chargeTotal;
    public String buttonName;
    public transient JSONObject chargeData;
}
