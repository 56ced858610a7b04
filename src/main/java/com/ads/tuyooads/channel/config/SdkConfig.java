/*
 * Holds the SDK's server URLs, ids and debug flag. Only Builder sets them, and each getter returns
 * what was set, or null or false when the matching with-method was never called.
 */
package com.ads.tuyooads.channel.config;

/** Settings of the ad SDK given to TYAdSdk.init. */
public class SdkConfig {
    private String adid, adboxServerUrl, clientId, cloudId, biServerUrl;
    private boolean debug;

    public String getAdid() { return adid; }

    public String getAdboxServerUrl() { return adboxServerUrl; }

    public String getClientId() { return clientId; }

    public String getCloudId() { return cloudId; }

    public String getBiServerUrl() { return biServerUrl; }

    public boolean isDebug() { return debug; }

    public static class Builder {
        /**
         * build returns this same object, not a copy, so with-calls made on the builder afterwards
         * still change the returned config.
         */
        private final SdkConfig c = new SdkConfig();

        public Builder withAdid(String v) { c.adid = v; return this; }

        public Builder withAdboxServerUrl(String v) { c.adboxServerUrl = v; return this; }

        public Builder withClientId(String v) { c.clientId = v; return this; }

        public Builder withCloudId(String v) { c.cloudId = v; return this; }

        public Builder withBiServerUrl(String v) { c.biServerUrl = v; return this; }

        public Builder withDebug(boolean v) { c.debug = v; return this; }

        public SdkConfig build() { return c; }
    }
}
