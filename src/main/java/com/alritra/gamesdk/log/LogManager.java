/*
 * Builds analytics records about the device, the user and the game, then either posts them to a
 * log server or hands them to the local BiLog writer. A single LogManager is created lazily by
 * getInstance and then initialised. It caches static device and game fields in staticInfos and
 * holds one network service that sends every post. reportLog and writeLog turn an event id and
 * positional parameters into one tab-separated line: the first posts it, the second writes it
 * through BiLog and then moves the result. reportJsonLog posts a JSON object with nested
 * event_params instead. All three return at once while enable is false, so setEnable(true) must
 * come first; biServer may be set at any time, because each post reads it when it is sent.
 */
package com.alritra.gamesdk.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.log.local.BiLog;
import com.alritra.gamesdk.log.network.LogNetService;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LogManager {

    /**
     * Default feed endpoint; getFeedNetService compares any requested URL with it, ignoring case,
     * to decide whether a new service must be built.
     */
    @Deprecated
    private static final String FEED_SERVER = "http://feed-log.example/clog/report";

    /**
     * Lazily created single instance; getInstance assigns it before calling init, so the instance
     * is already visible while init runs.
     */
    private static LogManager ins;

    /**
     * Sends every request of this class, both feed and log posts; it is rebuilt whenever a URL
     * other than FEED_SERVER is requested, and cleared by refreshApi.
     */
    private LogNetService feedService = null;
    /**
     * Base URL for log posts; when null or empty the posting methods fall back to a fixed default,
     * and a missing trailing slash is added before the path is appended.
     */
    private String biServer;
    /**
     * Device and game values read once in prepareStaticParams and copied into every record.
     */
    private HashMap<String, String> staticInfos = new HashMap<>();
    private String logDir;
    private boolean enable = false;
    /**
     * Guards only the enable flag; building and sending records happen outside it.
     */
    private final Object LOCK = new Object();

    private LogManager() {
    }

    /**
     * Creates and initialises the instance on the first call; later calls return it without
     * running init again, so refreshApi is the way to re-read settings.
     */
    public static LogManager getInstance() {
        if (ins == null) {
            ins = new LogManager();
            ins.init();
        }
        return ins;
    }

    /**
     * Order matters: the default service is made first so feedService is usable, then the static
     * fields are captured, then the log directory under the app's files dir is passed to BiLog.
     */
    public void init() {
        getFeedNetService(FEED_SERVER);
        prepareStaticParams();
        logDir = SDKWrapper.getInstance().getContext().getFilesDir() + File.separator + "sdklog";
        BiLog.get().init(logDir);
    }

    /**
     * Values read here stay as they are until init runs again, so ids set on SDKWrapper later are
     * not seen by records until refreshApi is called.
     */
    private void prepareStaticParams() {
        staticInfos.put(Param.CLOUD_ID, SDKWrapper.getInstance().getCloudId());
        staticInfos.put(Param.GAME_ID, SDKWrapper.getInstance().getGameId());
        staticInfos.put(Param.PHONE_MAKER, AlriTraUtil.getDeviceProducer());
        staticInfos.put(Param.PHONE_MODEL, AlriTraUtil.getDeviceName());
        staticInfos.put(Param.PHONE_CARRIER, AlriTraUtil.getPhoneType());
    }

    public String getLogDir() {
        return logDir;
    }

    /**
     * Returns the live map rather than a copy, so changes a caller makes show up in later records.
     */
    public HashMap<String, String> getStaticBiInfo() {
        return staticInfos;
    }

    /**
     * Clearing feedService makes init build a fresh service for FEED_SERVER; staticInfos and
     * logDir are re-read at the same time.
     */
    public void refreshApi() {
        feedService = null;
        init();
    }

    /**
     * Returns the URL a feed request should use and rebuilds feedService when needed: a non-empty
     * URL other than FEED_SERVER always gets a new service and is returned; an empty or default
     * URL reuses the existing service, or builds one if none exists, and returns FEED_SERVER.
     */
    private String getFeedNetService(String url) {
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(FEED_SERVER)) {
            feedService = SDKWrapper.getInstance().getRetrofit(true, url).create(LogNetService.class);
            return url;
        }
        if (feedService == null) {
            feedService = SDKWrapper.getInstance().getRetrofit(true, FEED_SERVER).create(LogNetService.class);
        }
        return FEED_SERVER;
    }

    /**
     * Flattens the Bundle into string pairs and posts them to the URL chosen by getFeedNetService,
     * passing the response through the JSON transformer.
     */
    public Observable<JSONObject> feedBack(String url, Bundle requestParams) {
        String feedUrl = getFeedNetService(url);
        Iterator<String> it = requestParams.keySet().iterator();
        Map<String, String> map = new HashMap<>();
        while (it.hasNext()) {
            String key = it.next();
            // String.valueOf turns a null Bundle value into the text "null" instead of dropping
            // the key.
            map.put(key, String.valueOf(requestParams.get(key)));
        }
        return feedService.feedBack(feedUrl, map)
                .compose(TyTransformer.<JSONObject>getJsonTransformer(false));
    }

    /**
     * Same as reportLog with a single parameter, so jsonText becomes one column, with any tabs in
     * it turned into commas.
     */
    public void feedBack(String eventId, String jsonText) {
        reportLog(eventId, jsonText);
    }

    /**
     * Passes straight to reportJsonLog, which parses jsonText into event_params.
     */
    public void feedBackJson(String eventId, String jsonText) {
        reportJsonLog(eventId, jsonText);
    }

    public void setBiServer(String biServer) {
        this.biServer = biServer;
    }

    public void setEnable(boolean enable) {
        synchronized (LOCK) {
            this.enable = enable;
        }
    }

    /**
     * Treats a response as a success only when it has a "result" object whose "ok" field is the
     * string "1"; anything else is just logged.
     */
    private void onRequestBack(JSONObject jsonObject) {
        SDKLog.i(jsonObject != null ? jsonObject.toString() : "feed back log json is empty");
        if (jsonObject != null && jsonObject.optJSONObject("result") != null
                && jsonObject.optJSONObject("result").optString("ok").equals("1")) {
            SDKLog.i("feed back log success!");
        }
    }

    public void reportLog(final String eventId, final String... params) {
        // Checked under LOCK so that a concurrent setEnable is seen; the rest of the method runs
        // without the lock.
        synchronized (LOCK) {
            if (!enable) {
                // if collect data not enable
                return;
            }
        }
        SDKLog.i("log reportLog eventId:[" + eventId + "]\tbiServer:[" + biServer + "]");
        // The line is built on an io thread when subscribed, so event_time and the user id reflect
        // that moment.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLog(new ArrayList<String>(Arrays.asList(params)), eventId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String log) {
                        // biServer is read at send time, so a setBiServer call made after
                        // reportLog but before sending still takes effect.
                        String server = biServer;
                        if (TextUtils.isEmpty(server))
                            server = "https://bi-log.example/";
                        // Because the path has no leading slash, adding one here leaves exactly
                        // one slash between the base and the path.
                        if (!server.endsWith("/"))
                            server = server.concat("/");
                        SDKLog.i("report bi log : " + log);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), log);
                        return feedService.plainPost(server + "api/bilog5/text", requestBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Build and network failures end here and are only logged; no retry is
                        // made.
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole response body, which consumes it.
                            SDKLog.i("reportLog result : " + responseBody.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * An empty or null varargs array becomes a null list, which gatherInfos treats as no custom
     * parameters.
     */
    public void writeLog(final String eventId,
                         final String... params) {
        if (params != null && params.length > 0) {
            writeLog(eventId, new ArrayList<String>(Arrays.asList(params)));
        } else {
            writeLog(eventId, (List<String>) null);
        }
    }

    /**
     * Builds the same tab-separated line as reportLog but gives it to BiLog.log and then
     * BiLog.moveLog; nothing is sent over the network here.
     */
    public void writeLog(final String eventId,
                         final List<String> params) {
        synchronized (LOCK) {
            if (!enable) {
                // if collect data not enable
                return;
            }
        }
        // In RxJava the subscribeOn nearest the source wins, so this newThread scheduler runs the
        // chain and the later subscribeOn(io) has no effect on it.
        Observable.just(params).subscribeOn(Schedulers.newThread())
                .map(new Func1<List<String>, String>() {
                    @Override
                    public String call(List<String> params) {
                        return buildBiLog(params, eventId);
                    }
                }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String log) {
                // The String emitted by BiLog.log is handed straight to moveLog, and the
                // subscriber ignores moveLog's result.
                return BiLog.get().log(log);
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String logFilePath) {
                return BiLog.get().moveLog(logFilePath);
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    /**
     * Joins the fixed columns and the custom params with tabs and ends the line with a newline.
     * Empty or null entries become "0" and tabs inside values become commas, so no value can add
     * or shift columns. For example, params ["a\tb", ""] end the line as "\ta,b\t0\n".
     */
    private String buildBiLog(List<String> params, String eventId) {
        List<String> args = new ArrayList<>();
        gatherInfos(args, eventId, params);

        StringBuilder builder = new StringBuilder();
        for (String arg : args) {
            // TextUtils.isEmpty is also true for null, so missing static values, such as an unset
            // cloud id, become "0" as well.
            if (TextUtils.isEmpty(arg)) {
                arg = "0";
            }
            builder.append(arg.replaceAll("\t", ","));
            builder.append('\t');
        }
        // Removes the tab added after the last column; args always holds the 15 fixed columns, so
        // a tab is present.
        builder.delete(builder.lastIndexOf("\t"), builder.length());
        builder.append('\n');
        return builder.toString();
    }

    /**
     * Appends 15 fixed columns in a set order, then up to 10 caller params; the position of each
     * value in the list is its column in the line.
     */
    private void gatherInfos(List<String> args,
                             String eventId,
                             List<String> params) {
        // cloud_id
        args.add(staticInfos.get(Param.CLOUD_ID));
        // rec_type
        args.add("1");
        // event_time
        args.add(String.valueOf(System.currentTimeMillis()));
        // rec_id
        args.add("0");
        // receive_time
        args.add("0");
        // event_id
        args.add(eventId);
        // user_id
        args.add(SDKWrapper.getInstance().getUid());
        // game_id
        args.add(staticInfos.get(Param.GAME_ID));
        // client_id
        args.add(!TextUtils.isEmpty(SDKWrapper.getInstance().getClientId())
                ? SDKWrapper.getInstance().getClientId()
                : SDKWrapper.getInstance().getStringData("alritra_clientId"));

        // device_id
        args.add(SDKWrapper.getInstance().getPhoneInfo().getUuid());
        // ip_putr
        args.add("#IP");
        // network_type
        args.add(String.valueOf(AlriTraUtil.getNetworkType4BiLog()));
        // phone_maker
        args.add(staticInfos.get(Param.PHONE_MAKER));
        // phone_model
        args.add(staticInfos.get(Param.PHONE_MODEL));
        // phone_carrier
        args.add(staticInfos.get(Param.PHONE_CARRIER));

        // append custom params, at most 10
        List<String> defParams = getDefaultBiParams();
        if (params == null) {
            params = new ArrayList<>();
        }
        // Params past the tenth are dropped: 12 params add only the first 10, giving 25 columns in
        // all.
        if (params.size() > 10) {
            args.addAll(params.subList(0, 10));
        } else {
            args.addAll(params);
        }
    }

    /**
     * JSON counterpart of reportLog: posts one JSON object per call to the report path instead of
     * a tab-separated line.
     */
    public void reportJsonLog(final String eventId, final String json) {
        // Logs the raw json before the enable check, so it appears even while collection is off.
        SDKLog.i("---json:---" + json);
        synchronized (LOCK) {
            if (!enable) {
                // if collect data not enable
                return;
            }
        }
        SDKLog.i("log reportLog eventId:[" + eventId + "]\tbiServer:[" + biServer + "]");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(buildBiLogJson(json, eventId));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(String log) {
                        String server = biServer;
                        if (TextUtils.isEmpty(server))
                            server = "https://bi-log.example/";
                        if (!server.endsWith("/"))
                            server = server.concat("/");
                        SDKLog.i("report bi log : " + log);
                        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), log);
                        // Same base-URL handling as reportLog, but posts to the report path.
                        return feedService.plainPost(server + "api/bilog5/report", requestBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            SDKLog.i("reportLog result : " + responseBody.string());
                        } catch (IOException e) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }
                });
    }

    /**
     * 将json字符串转换成map
     */
    public static HashMap<String, String> json2map(String jsonString) {
        // Parses a JSON object into a string map with Gson, returning null after printing the
        // error when Gson throws JsonSyntaxException.
        HashMap<String, String> map = null;
        try {
            Gson gson = new Gson();
            map = gson.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /*************** 上报参数 json形式 *********************/
    private String buildBiLogJson(String json, String eventId) {
        // BI上报数据
        HashMap<String, Object> record = new HashMap<>();
        // 上报参数 例如{"gameId":38,"eventId":"login"}
        HashMap<String, String> args = new HashMap<String, String>();
        Gson gson = new Gson();
        // With empty json, or text that is not a JSON object of string values, args is an empty map,
        // and event_params then holds only the fields added by gatherInfosJson.
        if (!TextUtils.isEmpty(json)) {
            // 参数中含typushid字段时，log_type记为101
            args = json2map(json);
            // Falls back to an empty map so that event_params is never null and gatherInfosJson
            // can add to it.
            if (args == null) args = new HashMap<String, String>();
            // A "typushid" key sets log_type to "101"; without it the record has no log_type
            // field.
            if (args.containsKey("typushid")) {
                record.put("log_type", "101");
            }
        }
        // Runs before event_params is added and also fills args, so the locale and device fields
        // added there end up inside event_params.
        gatherInfosJson(record, eventId, args);
        record.put("event_params", args);
        // Gson writes the record, with event_params nested, as one JSON object.
        return gson.toJson(record);
    }

    /**
     * Fills the top-level record with ids and device fields, converting cloud_id, event_id and
     * game_id to Integer and user_id to Long, then adds locale and device details to args.
     */
    private void gatherInfosJson(HashMap<String, Object> record, String eventId,
                                 HashMap<String, String> args) {
        // Any exception, such as a non-numeric eventId or game id, stops the method at that step;
        // it is printed, and the record is sent with only the fields set before it.
        try {
            PhoneInfo phoneInfo = SDKWrapper.getInstance().getPhoneInfo();
            String uid = SDKWrapper.getInstance().getUid();
            // Without a current uid, the last stored login id is used, and "0" when there is no
            // stored login or its id is empty.
            if (TextUtils.isEmpty(uid)) {
                LocalLoginDataWrapper lastLoginInfo = LocalDataManager.getIns().getLastLoginInfo();
                if (null == lastLoginInfo || lastLoginInfo.getId().isEmpty()) {
                    uid = "0";
                } else {
                    uid = lastLoginInfo.getId();
                }
            }
            // cloud_id
            record.put("cloud_id", Integer.valueOf(TextUtils.isEmpty(staticInfos.get(Param.CLOUD_ID)) ? "0" : staticInfos.get(Param.CLOUD_ID)));
            // rec_type
            record.put("rec_type", "1");
            // event_time
            record.put("event_time", System.currentTimeMillis());
            // rec_id
            record.put("rec_id", "0");
            // receive_time
            record.put("receive_time", "0");
            // event_id
            record.put("event_id", Integer.valueOf(eventId));
            // user_id
            record.put("user_id", Long.valueOf(uid));
            // game_id
            record.put("game_id", Integer.valueOf(staticInfos.get(Param.GAME_ID)));
            // client_id
            record.put("client_id", !TextUtils.isEmpty(SDKWrapper.getInstance().getClientId())
                    ? SDKWrapper.getInstance().getClientId()
                    : SDKWrapper.getInstance().getStringData("alritra_clientId"));

            // device_id
            record.put("device_id", phoneInfo.getUuid());
            // ip_putr
            record.put("ip_putr", "#IP");
            // network_type
            record.put("network_type", String.valueOf(AlriTraUtil.getNetworkType4BiLog()));
            // phone_maker
            record.put("phone_maker", staticInfos.get(Param.PHONE_MAKER));
            // phone_model
            record.put("phone_model", staticInfos.get(Param.PHONE_MODEL));
            // phone_carrier
            record.put("phone_carrier", staticInfos.get(Param.PHONE_CARRIER));

            // From here on, values go into args, which becomes event_params, rather than into the
            // top-level record.
            args.put("country", Util.getCountry());
            args.put("language", Util.getLanguage(SDKWrapper.getInstance().getContext(), "firebasepush"));
            args.put("timeZone", AlriTraUtil.getCurrentTimeZone());

            // 上报设备信息
            args.put(Param.DEVICE_NAME, phoneInfo.getDevice());
            args.put(Param.DEVICE_ANDROID_ID, phoneInfo.getAndroidId());
            args.put(Param.DEVICE_MAC, phoneInfo.getMac());
            args.put(Param.BUILD_NAME, phoneInfo.getBuildName());
            // The build number comes from the app string resource named "alritra_build_number".
            args.put(Param.BUILD_NUMBER, ResourceUtil.getString(SDKWrapper.getInstance().getContext(), "alritra_build_number"));
            args.put(Param.HARDWARE_NAME, phoneInfo.getHardwareName());
            args.put(Param.OS_VERSION, phoneInfo.getOsVersion());
            args.put(Param.OS_NAME, phoneInfo.getOsName());
            args.put(Param.API_LEVEL, phoneInfo.getApiLevel());
            args.put(Param.APP_NAME, AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
            args.put(Param.APP_CODE, String.valueOf(AlriTraUtil.getPackageVersionCode()));
            args.put(Param.TRACKID, phoneInfo.getTrackId());
        } catch (Exception e) {
            // The error is only printed; buildBiLogJson still serializes and posts whatever was
            // gathered.
            e.printStackTrace();
        }
    }


    /***
     * 获取默认的bi参数
     */
    public List<String> getDefaultBiParams() {
        // Returns the app id, the stored client id, the package name and the server, in that
        // order.
        List<String> defaultParams = new ArrayList<>();
        defaultParams.add(SDKWrapper.getInstance().getAppId());
        defaultParams.add(SDKWrapper.getInstance().getStringData("alritra_clientId"));
        defaultParams.add(SDKWrapper.getInstance().getContext().getPackageName());
        defaultParams.add(SDKWrapper.getInstance().getServer());
        return defaultParams;
    }

    /**
     * Key names shared by staticInfos and event_params; the device keys from DEVICE_MAC onward are
     * the field names written into event_params.
     */
    private static class Param {
        static final String CLOUD_ID = "cloud_id";
        static final String GAME_ID = "game_id";
        static final String PHONE_MAKER = "phone_maker";
        static final String PHONE_MODEL = "phone_model";
        static final String PHONE_CARRIER = "phone_carrier";
        // extensional params for request
        static final String DEVICE_MAC = "mac";
        static final String DEVICE_ANDROID_ID = "androidId";
        static final String DEVICE_NAME = "deviceName";

        static final String BUILD_NAME = "buildName";
        static final String BUILD_NUMBER = "buildNumber";
        static final String HARDWARE_NAME = "hardwareName";
        static final String OS_VERSION = "osVersion";
        static final String OS_NAME = "osName";
        static final String API_LEVEL = "apiLevel";
        static final String APP_NAME = "appVersionName";
        static final String APP_CODE = "appVersionCode";
        static final String TRACKID = "trackId";
    }

}
