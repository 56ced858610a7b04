/*
 * Sends one POST per execute on a shared OkHttp client and hands the outcome to SimpleResponse on
 * the main looper, never on OkHttp's own thread. A status outside 2xx becomes an ApiException with
 * that status and message, and a transport failure becomes one with code -1.
 */
package com.alritra.component.network.request;

import android.os.Handler;
import android.os.Looper;

import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * A POST of a JSON body to an absolute URL; the reply body text goes to the callback.
 */
public class PostRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    /**
     * The default body when upJson is never called, so the POST always sends a JSON object.
     */
    private String json = "{}";

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    public void execute(final SimpleResponse<String> callback) {
        Request req = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                deliver(callback, null, new ApiException(-1, e.getMessage(), e));
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Read before the status check; string() also closes the body, so error replies
                // don't hold the connection.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    deliver(callback, body, null);
                } else {
                    deliver(callback, null, new ApiException(response.code(), response.message(), null));
                }
            }
        });
    }

    private static void deliver(final SimpleResponse<String> cb, final String body, final ApiException e) {
        // Posting to the main looper is what lets callers touch views inside onSuccess and
        // onError.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (e == null) {
                    cb.onSuccess(body);
                } else {
                    cb.onError(e);
                }
            }
        });
    }
}
