/*
 * Sends GET requests by full URL to the SDK server through two Retrofit proxies built from
 * SDKWrapper's Retrofit, one with encryption and one without. Each proxy is created on first use
 * and cached, and refreshApi drops both so the next request builds them from the current Retrofit.
 * getApi and refreshApi share the instance lock, so a rebuild and a reset do not interleave.
 */
package com.alritra.gamesdk.data;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.api.SDKWrapper;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;
import retrofit.http.Url;
import rx.Observable;

/**
 * 文件描述: 以完整url请求SDK服务器的通用接口
 */
public class ApiHelper {
    private static ApiHelper instance;
    private Api encryptApi = null;
    private Api plainApi = null;

    private ApiHelper() {
    }

    public static synchronized ApiHelper getInstance() {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    /** 服务器地址变化后调用, 下次请求时按新地址重建 */
    public synchronized void refreshApi() {
        encryptApi = null;
        plainApi = null;
    }

    /**
     * needEncrypt picks which cached proxy, and which Retrofit, serves the request.
     */
    private synchronized Api getApi(boolean needEncrypt) {
        if (needEncrypt) {
            if (encryptApi == null) {
                encryptApi = SDKWrapper.getInstance().getRetrofit(true).create(Api.class);
            }
            return encryptApi;
        }
        if (plainApi == null) {
            plainApi = SDKWrapper.getInstance().getRetrofit(false).create(Api.class);
        }
        return plainApi;
    }

    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt) {
        return get(url, params, needEncrypt, null);
    }

    /** retryTimes: null keeps ApiAdapter's default */
    public Observable<JSONObject> get(String url, Bundle params, boolean needEncrypt, Integer retryTimes) {
        HashMap<String, String> map = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Every Bundle value is turned into text with String.valueOf; for example, an int
                // 5 becomes "5". A null value stays a null entry.
                map.put(key, value == null ? null : String.valueOf(value));
            }
        }
        ApiAdapter.Builder builder = ApiAdapter.Builder.anApiAdapter()
                .withUrl(url)
                .withMap(map)
                .withApi(getApi(needEncrypt));
        if (retryTimes != null) {
            builder.withRetryTimes(retryTimes);
        }
        return builder.build().get();
    }

    public interface Api {
        @FormUrlEncoded
        @POST
        Observable<JsonObject> post(@Url String url, @FieldMap HashMap<String, String> map);

        @GET
        Observable<JsonObject> get(@Url String url, @QueryMap HashMap<String, String> map);
    }
}
