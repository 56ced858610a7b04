/*
 * Maps the result object onto OrderInfo with Gson. chargeData is then set by hand because that
 * field is transient and Gson skips it.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of /open/v4/pay/order: the order in "result", with its chargeData object.
 */
public class OrderInfoResult extends ResultBase {
    public OrderInfo orderInfo;

    @Override
    protected void parseResult(JSONObject json) throws JSONException {
        JSONObject r = json.optJSONObject("result");
        if (r == null) {
            // Without a result object, orderInfo stays null.
            return;
        }
        try {
            orderInfo = new Gson().fromJson(r.toString(), OrderInfo.class);
        } catch (JsonParseException e) {
            // Rethrown as JSONException so that ResultBase.parse catches it and keeps the message
            // as info.
            throw new JSONException(e.getMessage());
        }
        orderInfo.chargeData = r.optJSONObject("chargeData");
    }
}
