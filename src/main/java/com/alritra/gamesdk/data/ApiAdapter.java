/*
 * Wraps one HTTP request made through ApiHelper.Api in an RxJava Observable. The request runs on
 * the IO scheduler and results arrive on the Android main thread. The Gson JsonObject is reparsed
 * into an org.json JSONObject, and failed conversions are dropped. On error the whole chain
 * resubscribes: it first switches url to the next backup taken from the end of the list, then
 * spends the retryTimes counter. Both retry sources are fields that retries change, so the budget
 * is used up across all calls and subscriptions on one instance, which is made through the nested
 * Builder.
 */
package com.alritra.gamesdk.data;

import com.google.gson.JsonObject;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 文件描述: API的返回结果适配器
 */

public class ApiAdapter {
    /**
     * Request parameters handed unchanged to api.post or api.get; may be null.
     */
    private HashMap<String, String> map = null;
    private String url = null;
    /**
     * Fallback URLs, removed from the end of the list on each failure; this is the same list
     * object the caller passed to the Builder, so retries shrink the caller's list.
     */
    private List<String> backup = null;
    /**
     * Plain retries left once the backups run out; each retry decrements it and nothing resets it.
     */
    private int retryTimes;
    private ApiHelper.Api api = null;

    /**
     * Instances come only from Builder.build.
     */
    private ApiAdapter() {
    }

    public void setBackup(List<String> backup) {
        this.backup = backup;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApi(ApiHelper.Api api) {
        this.api = api;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Throws NullPointerException at call time, before anything subscribes, when no api was set.
     */
    public Observable<JSONObject> post() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }
        // Deferred, so that each retry requests the url as it is then (a backup url once the last one failed).
        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        return api.post(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject object) {
                        return jsonConvert(object);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    // A failed conversion yields null and is dropped here instead of raised, so it
                    // ends the stream with no value and never triggers a retry.
                    @Override
                    public Boolean call(JSONObject object) {
                        if (object == null) {
                            return false;
                        }
                        return true;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    // Called on each error. Example with backup [A, B] and retryTimes 3: the first
                    // failure switches to B and the second to A. Three more retries then go to A,
                    // and the sixth failure reaches the subscriber.
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry post backup urls:[" + url + "]");
                            return true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }

                        return false;
                    }
                });
    }

    /**
     * Mirrors post but issues api.get; the same fields, conversion and retry rules apply, and post
     * and get on one adapter draw on one retry budget.
     */
    public Observable<JSONObject> get() {
        if (api == null) {
            throw new NullPointerException("create GameUtilService failed");
        }

        return Observable.defer(new Func0<Observable<JsonObject>>() {
                    @Override
                    public Observable<JsonObject> call() {
                        // Evaluated per subscription, so each retry reads url afresh.
                        return api.get(url, map);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonObject, JSONObject>() {
                    @Override
                    public JSONObject call(JsonObject object) {
                        return jsonConvert(object);
                    }
                })
                .filter(new Func1<JSONObject, Boolean>() {
                    @Override
                    public Boolean call(JSONObject object) {
                        if (object == null) {
                            return false;
                        }
                        return true;
                    }
                })
                .retry(new Func2<Integer, Throwable, Boolean>() {
                    // Backups are used before retryTimes, exactly as in post.
                    @Override
                    public Boolean call(Integer integer, Throwable throwable) {
                        if (backup != null && backup.size() > 0) {
                            url = backup.remove(backup.size() - 1);
                            SDKLog.e("retry get backup urls:[" + url + "]");
                            return true;
                        } else if (retryTimes > 0) {
                            retryTimes--;
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Converts Gson's tree to org.json by serialising it to text and parsing that; null input or a
     * parse error gives null, which the filters then drop.
     */
    private synchronized JSONObject jsonConvert(JsonObject object) {
        if (object != null) {
            try {
                return new JSONObject(object.toString());
            } catch (JSONException e) {
                SDKLog.e(e.toString(), e);
                return null;
            }
        }
        return null;
    }


    /**
     * Collects settings and copies them into a new adapter on build; nothing is checked here, so a
     * missing api only shows up when post or get is called.
     */
    public static final class Builder {
        private HashMap<String, String> map = null;
        private String url = null;
        private List<String> backup = null;
        private ApiHelper.Api api = null;
        /**
         * Default number of plain retries after the backups are exhausted.
         */
        private int retryTimes = 3;

        private Builder() {
        }

        public static Builder anApiAdapter() {
            return new Builder();
        }

        public Builder withMap(HashMap<String, String> map) {
            this.map = map;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withBackup(List<String> backup) {
            this.backup = backup;
            return this;
        }

        public Builder withApi(ApiHelper.Api api) {
            this.api = api;
            return this;
        }

        public ApiAdapter build() {
            ApiAdapter apiAdapter = new ApiAdapter();
            apiAdapter.setMap(map);
            apiAdapter.setUrl(url);
            apiAdapter.setBackup(backup);
            apiAdapter.setRetryTimes(retryTimes);
            apiAdapter.setApi(api);
            return apiAdapter;
        }

        /**
         * Zero or a negative value disables plain retries, leaving only the backups.
         */
        public Builder withRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }
    }
}
