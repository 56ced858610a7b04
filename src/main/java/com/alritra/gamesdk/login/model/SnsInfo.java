package com.alritra.gamesdk.login.model;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A third-party identity, e.g. identity "fb:&lt;id&gt;" with ids snsToken and sdkName.
 */
public class SnsInfo {
    public String identity;
    public HashMap<String, String> ids;
    public Bundle extras;
    public String snsType;
    public String type;

    @Override
    public String toString() {
        return "SnsInfo{identity='" + identity + "', snsType='" + snsType + "', type='" + type + "', ids=" + ids + "}";
    }
}
