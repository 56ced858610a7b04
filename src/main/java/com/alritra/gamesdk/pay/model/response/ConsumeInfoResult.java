/*
 * Reads the consumed product id after ResultBase has set code and info; with no result object,
 * consumeInfo stays null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * Reply of /open/v4/pay/consume with cmd "consume": the consumed product in "result".
 */
public class ConsumeInfoResult extends ResultBase {
    public ConsumeInfo consumeInfo;

    public static class ConsumeInfo {
        public String prodId;
    }

    @Override
    protected void parseResult(JSONObject json) {
        JSONObject r = json.optJSONObject("result");
        if (r != null) {
            consumeInfo = new ConsumeInfo();
            // A missing prodId becomes an empty string, not null.
            consumeInfo.prodId = r.optString("prodId");
        }
    }
}
