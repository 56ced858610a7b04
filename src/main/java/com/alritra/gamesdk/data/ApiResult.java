/*
 * Reads a reply's code: {"result":{"code":0}} gives 0, {"code":2} gives 2, and neither gives -1.
 * parse needs a non-null reply.
 */
package com.alritra.gamesdk.data;

import org.json.JSONObject;

/**
 * 文件描述: 接口返回结果, code取自result.code(没有result时取顶层), json为完整返回文本
 */
public class ApiResult {
    protected int code = -1;
    protected String json;

    public ApiResult parse(JSONObject json) {
        this.json = json.toString();
        JSONObject result = json.optJSONObject("result");
        code = (result != null ? result : json).optInt("code", -1);
        return this;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
