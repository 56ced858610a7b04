package com.ads.tuyooads.channel;

/** Ad networks; getChannel() is both the registry key and the adbox provider name. */
public enum AlriTraChannel {
    ADMOB("admob"), FACEBOOK("facebook"), UNKNOWN("unknown");

    private final String channel;

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
