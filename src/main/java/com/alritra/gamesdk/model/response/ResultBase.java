package com.alritra.gamesdk.model.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: code and info come from "result", else "error", else the top level
 * ({"result":{"code":0,"info":"",...}}); the subclass reads its payload in parseResult.
 */
public abstract class ResultBase {
    private int code = -1;
    private String info = "";

    /** Never throws: a reply that is not JSON leaves code -1 and the parse error as info. */
    @SuppressWarnings("unchecked")
    public <T extends ResultBase> T parse(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            JSONObject head = reply.optJSONObject("result");
            if (head == null) {
                head = reply.optJSONObject("error");
            }
            if (head == null) {
                head = reply;
            }
            code = head.optInt("code", -1);
            info = head.optString("info");
            parseResult(reply);
        } catch (JSONException e) {
            info = e.getMessage();
        }
        return (T) this;
    }

    /** Reads the subclass payload from the whole reply. */
    protected abstract void parseResult(JSONObject json) throws JSONException;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
