package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sends BI event "eventId" at once, with the optional "params" array as its custom fields. */
class ClientInstantLogCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			List<String> params = new ArrayList<String>();
			if (map.get("params") instanceof List) {
				for (Object p : (List<?>) map.get("params"))
					params.add(p == null ? "" : SDKCmd.text(p));
			}
			LogManager.getInstance().reportLog(SDKCmd.str(map, "eventId"), params.toArray(new String[0]));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
