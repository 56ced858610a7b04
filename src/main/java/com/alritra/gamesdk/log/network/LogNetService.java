/*
 * Retrofit declarations for log uploads that bypass the base URL: feedBack posts form fields and
 * parses a JSON reply, and plainPost sends a raw body and returns the response unparsed.
 */
package com.alritra.gamesdk.log.network;

import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Url;
import rx.Observable;

/**
 * Log endpoints; both take the absolute URL.
 */
public interface LogNetService {
    @FormUrlEncoded
    @POST
    Observable<JsonObject> feedBack(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
