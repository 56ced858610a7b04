/*
 * Copies action, info and content out of the result object into a QueryInfo; without a result
 * object, queryInfo stays null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;

import org.json.JSONObject;

/**
 * Reply of open/v3/pay/querystatus: action, info and content in "result".
 */
public class OrderQueryResult extends ResultBase {
    public QueryInfo queryInfo;

    @Override
    protected void parseResult(JSONObject json) {
        JSONObject r = json.optJSONObject("result");
        if (r != null) {
            queryInfo = new QueryInfo();
            // optString turns absent keys into empty strings, so action can be compared without a
            // null check.
            queryInfo.action = r.optString("action");
            queryInfo.info = r.optString("info");
            queryInfo.content = r.optString("content");
        }
    }
}
