package com.alritra.libs.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** One reply to the game: {"cmd":"<type name>", ...fields}, fields keeping their JSON types. */
public class JsonWrapper {
    private final JSONObject json_ = new JSONObject();

    public JsonWrapper() {
    }

    public void setCmd(SDKResponseCallback.SDKResponseType t) throws JSONException {
        json_.put("cmd", t.name());
    }

    public void set(String key, Object value) throws JSONException {
        json_.put(key, value);
    }

    public String getJsonStr() {
        return json_.toString();
    }
}
