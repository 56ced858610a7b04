// Stand-in for Audience Network's AdError: what an ad listener's onError gets. The stand-in ads never fail, so none is made.
package com.facebook.ads;

public class AdError {
    public int getErrorCode() {
        return 0;
    }

    public String getErrorMessage() {
        return "";
    }
}
