// Part of the billing helper stand-in (see IabHelper): a bought item, read from its JSON and signature.
package com.texasea.googleplay.trivialdrive.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String json;
    private final String signature;
    private final String sku;
    private final String payload;
    private final String token;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.json = json;
        this.signature = signature;
        this.sku = o.optString("productId");
        this.payload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }

    String getToken() {
        return token;
    }

    /** The JSON as the store gave it, which the signature covers. */
    public String toStringAll() {
        return json;
    }

    @Override
    public String toString() {
        return "bought " + json;
    }
}
