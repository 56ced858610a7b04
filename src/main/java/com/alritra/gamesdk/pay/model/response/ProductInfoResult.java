/*
 * Maps the result object onto ProductInfo with Gson, which fills prodId and the types list by
 * field name; no result object gives null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of /open/v4/pay/charge (or a consume reply with cmd "charge"): the product in "result".
 */
public class ProductInfoResult extends ResultBase {
    public ProductInfo productInfo;

    @Override
    protected void parseResult(JSONObject json) throws JSONException {
        JSONObject r = json.optJSONObject("result");
        try {
            productInfo = r == null ? null : new Gson().fromJson(r.toString(), ProductInfo.class);
        } catch (JsonParseException e) {
            // Converted so that ResultBase.parse's JSONException handler records the Gson message
            // as info instead of letting the error escape.
            throw new JSONException(e.getMessage());
        }
    }
}
