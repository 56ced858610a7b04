package com.alritra.libs.statistic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * UMeng analytics set-up. The app key and channel are read by UMeng itself from the manifest
 * meta-data UMENG_APPKEY / UMENG_CHANNEL; MobclickAgent.onResume/onPause then record sessions.
 */
public class UMengStatistic {
    public static void init(Context ctx) {
        MobclickAgent.setScenarioType(ctx, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
}
