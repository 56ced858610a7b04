package com.alritra.component.network.response;

import com.alritra.component.network.exception.ApiException;

/**
 * Result callback of a request, called on the main thread.
 */
public abstract class SimpleResponse<T> {
    public abstract void onSuccess(T response);

    public abstract void onError(ApiException e);
}
