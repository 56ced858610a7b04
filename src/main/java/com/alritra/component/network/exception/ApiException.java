package com.alritra.component.network.exception;

/**
 * A failed request: code is the HTTP status, or -1 when no reply arrived.
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
