package com.alritra.gamesdk.android;

import android.content.Context;

import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Turns a service's Gson reply into an org.json reply, requested on the io scheduler and
 * delivered on the main thread. Every reply passes, whatever its code: callers check it.
 */
public class TyTransformer {
    private static final Observable.Transformer<JsonObject, JSONObject> jsonTransformer =
            new Observable.Transformer<JsonObject, JSONObject>() {
                @Override
                public Observable<JSONObject> call(Observable<JsonObject> observable) {
                    return observable.subscribeOn(Schedulers.io())
                            .map(new Func1<JsonObject, JSONObject>() {
                                @Override
                                public JSONObject call(JsonObject object) {
                                    try {
                                        return new JSONObject(object.toString());
                                    } catch (JSONException e) {
                                        throw Exceptions.propagate(e);
                                    }
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer() {
        return jsonTransformer;
    }

    /** The context names the screen that asked; delivery is the same. */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(Context context) {
        return jsonTransformer;
    }

    /** false marks a background request (polling, reports); delivery is the same. */
    public static Observable.Transformer<JsonObject, JSONObject> getJsonTransformer(boolean userAction) {
        return jsonTransformer;
    }
}
