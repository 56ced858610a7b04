package com.alritra.main;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Url;

/** Click log: a text/plain body posted to an absolute URL; the reply is read raw. */
public interface ClickLogInterface {
    @POST
    Call<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
