package com.ads.tuyooads.channel.config;

import com.ads.tuyooads.AdboxManager;

/** One placement load: the adbox unit id and the extra handed back on completion. */
public class AdConfig {
    private String unitId, extra;

    public String getUnitId() { return unitId; }

    public String getExtra() { return extra; }

    /** The user set through TYAdSdk.setUserId. */
    public String getUserId() { return AdboxManager.getInstance().getUserId(); }

    /** The reward is named by the placement's extra. */
    public String getRewardName() { return extra; }

    public static class Builder {
        private final AdConfig c = new AdConfig();

        public Builder withUnitId(String v) { c.unitId = v; return this; }

        public Builder withExtra(String v) { c.extra = v; return this; }

        public AdConfig build() { return c; }
    }
}
