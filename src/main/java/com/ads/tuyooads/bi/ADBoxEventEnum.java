package com.ads.tuyooads.bi;

/** BI event ids of the ad box (int constants, passed as event ids to AdboxManager.postBIString). */
public final class ADBoxEventEnum {
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT = 30001;
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS = 30002;
    public static final int ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL = 30003;
    public static final int ADBOX_EVENT_ADS_LOAD = 30004;
    public static final int ADBOX_EVENT_ADS_LOAD_SUCCESS = 30005;
    public static final int ADBOX_EVENT_ADS_LOAD_FAIL = 30006;
    public static final int ADBOX_EVENT_ADS_SHOW = 30007;
    public static final int ADBOX_EVENT_ADS_SHOW_SUCCESS = 30008;
    public static final int ADBOX_EVENT_ADS_CLICK = 30009;
    public static final int ADBOX_EVENT_ADS_CLOSE = 30010;
}
