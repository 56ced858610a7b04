package com.alritra.gamesdk.notify.network;

import com.google.gson.JsonObject;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

/**
 * 推送服务网络接口定义
 */
public interface PushNetService {

    /**
     * Sends the push token and device details as GET query parameters. packageName is sent under the
     * key "package", not under its own name. appVersionCode is an int, so it is always sent. The
     * request runs when the returned Observable is subscribed.
     */
    @GET("push/report_data.json")
    Observable<JsonObject> feedPushToken(
            @Query("type") String type,
            @Query("authorCode") String authorCode,
            @Query("token") String token,
            @Query("userId") String userId,
            @Query("clientId") String clientId,

            @Query("package") String packageName,
            @Query("accessId") String accessId,
            @Query("projectId") String projectId,
            @Query("appId") String appId,
            @Query("gameId") String gameId,

            @Query("cloudId") String cloudId,
            @Query("country") String country,
            @Query("language") String language,
            @Query("timeZone") String timeZone,
            @Query("phoneType") String phoneType,

            @Query("deviceId") String deviceId,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("androidId") String androidId,
            @Query("buildName") String buildName,

            @Query("buildNumber") String buildNumber,
            @Query("hardwareName") String hardwareName,
            @Query("osVersion") String osVersion,
            @Query("osName") String osName,
            @Query("apiLevel") String apiLevel,

            @Query("appVersionName") String appVersionName,
            @Query("appVersionCode") int appVersionCode,
            @Query("pushPermission") String pushPermission

    );
}
