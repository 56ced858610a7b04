package com.alritra.gamesdk.event.data;

/**
 * Payloads of the FACEBOOK_SHARE_URL and FACEBOOK_SHARE_PIC events.
 */
public class FacebookShareData {
    public static class UrlData {
        public String url;
    }

    public static class PicData {
        public String path;
    }
}
