/*
 * Declares the Retrofit interface for the user-profile endpoints and keeps one instance of it,
 * built from SDKWrapper's Retrofit. getIns creates the manager and builds the service on first
 * use. refreshApi rebuilds the service, so later getService calls use whatever Retrofit, and so
 * whatever base URL, SDKWrapper holds then. The paths are relative and resolve against that base
 * URL. The credentials go as query parameters on every call, the multipart uploads included.
 */
package com.alritra.gamesdk.gameutil;

import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;
import com.alritra.gamesdk.api.SDKWrapper;

import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import rx.Observable;

/**
 * Holds the user-profile service on the SDK server; rebuilt when the server changes.
 */
public class GameUtilManager {
    private static GameUtilManager ins;
    private GameUtilService service;

    public interface GameUtilService {
        @GET("open/v4/user/getUserInfo")
        Observable<JsonObject> getUserInfo(@Query("appId") String appId, @Query("clientId") String clientId,
                                           @Query("userId") String userId, @Query("authorCode") String authorCode);

        /**
         * Every profile field is a GET query parameter; Retrofit leaves a null argument out of the
         * URL.
         */
        @GET("open/v4/user/setUserInfo")
        Observable<JsonObject> setUserInfo(@Query("appId") String appId, @Query("clientId") String clientId,
                                           @Query("userId") String userId, @Query("authorCode") String authorCode,
                                           @Query("name") String name, @Query("sex") String sex,
                                           @Query("purl") String purl, @Query("phonenumber") String phonenumber,
                                           @Query("email") String email, @Query("sdk") String sdk);

        @GET("open/v4/user/setPreHead")
        Observable<JsonObject> setPreHead(@Query("appId") String appId, @Query("clientId") String clientId,
                                          @Query("userId") String userId, @Query("authorCode") String authorCode,
                                          @Query("purl") String purl);

        /**
         * The part name embeds a closing quote, so the generated Content-Disposition reads
         * name="file"; filename="head.jpg" and the upload carries a file name.
         */
        @Multipart
        @POST("open/v4/user/uploadHead")
        Observable<JsonObject> uploadHead(@Query("appId") String appId, @Query("clientId") String clientId,
                                          @Query("userId") String userId, @Query("authorCode") String authorCode,
                                          @Part("file\"; filename=\"head.jpg") RequestBody file);

        /**
         * Same part-name trick as uploadHead, with the file name life.jpg.
         */
        @Multipart
        @POST("open/v4/user/uploadLifePic")
        Observable<JsonObject> uploadLifePic(@Query("appId") String appId, @Query("clientId") String clientId,
                                             @Query("userId") String userId, @Query("authorCode") String authorCode,
                                             @Part("file\"; filename=\"life.jpg") RequestBody file);
    }

    public static GameUtilManager getIns() {
        if (ins == null) {
            ins = new GameUtilManager();
            // The service is built right after construction, so a manager from getIns already has
            // one.
            ins.refreshApi();
        }
        return ins;
    }

    /**
     * Call again after SDKWrapper's Retrofit changes; a service reference fetched earlier keeps
     * pointing at the old one.
     */
    public void refreshApi() {
        service = SDKWrapper.getInstance().getRetrofit().create(GameUtilService.class);
    }

    public GameUtilService getService() {
        return service;
    }
}
