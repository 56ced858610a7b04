package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/** A UMeng computed event "eventId" with the measured "duration"; other keys are attributes. */
class TimerStatCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			MobclickAgent.onEventValue(AppContext.getInstance(), SDKCmd.str(map, "eventId"),
					ClickStatCmd.attributes(map), ((Number) map.get("duration")).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
