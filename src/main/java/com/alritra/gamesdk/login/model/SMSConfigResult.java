/*
 * Keeps ApiResult's parsing unchanged; the override only narrows parse's return type for chaining.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.data.ApiResult;

import org.json.JSONObject;

public class SMSConfigResult extends ApiResult {
    @Override
    public SMSConfigResult parse(JSONObject json) {
        super.parse(json);
        return this;
    }
}
