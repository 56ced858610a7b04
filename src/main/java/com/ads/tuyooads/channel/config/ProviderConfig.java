/*
 * An immutable bundle of one network's provider name, app id, test value and debug flag, read
 * through getters; any of the strings may be null.
 */
package com.ads.tuyooads.channel.config;

/** Settings of one ad network (provider). */
public class ProviderConfig {
    private final String provider, appId, test;
    private final boolean debug;

    public ProviderConfig(String provider, String appId, String test, boolean debug) {
        this.provider = provider;
        this.appId = appId;
        this.test = test;
        this.debug = debug;
    }

    public String getProvider() { return provider; }

    public String getAppId() { return appId; }

    public String getTest() { return test; }

    public boolean isDebug() { return debug; }
}
