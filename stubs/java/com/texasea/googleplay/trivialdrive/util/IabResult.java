// Part of the billing helper stand-in (see IabHelper): how a store operation ended; 0 is success, -1005 the buy screen closed.
package com.texasea.googleplay.trivialdrive.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "store result " + response + ": " + message;
    }
}
