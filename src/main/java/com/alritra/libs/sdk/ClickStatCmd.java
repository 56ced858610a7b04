/*
 * Turns a command map into a counted UMeng event sent through MobclickAgent with the app context,
 * printing any failure instead of rethrowing it.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** A UMeng count event "eventId"; every other key except "cmd" goes along as an attribute. */
class ClickStatCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			MobclickAgent.onEvent(AppContext.getInstance(), SDKCmd.str(map, "eventId"), attributes(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Map<String, String> attributes(Map<String, Object> map) {
		Map<String, String> attrs = new HashMap<String, String>();
		for (String key : map.keySet()) {
			// Besides "cmd" and "eventId", the "duration" key and null values are also left out;
			// for example, a map with cmd, eventId, level and duration yields only the level
			// attribute.
			if (!key.equals("cmd") && !key.equals("eventId") && !key.equals("duration") && map.get(key) != null)
				attrs.put(key, SDKCmd.str(map, key));
		}
		return attrs;
	}
}
