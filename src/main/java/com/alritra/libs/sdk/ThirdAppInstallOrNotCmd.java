/*
 * Gives packageName and scheme as text, and appCode as an int, to
 * FrameworkHelper.thirdAppInstallOrNot. An appCode such as 2.7 is truncated to 2 by intValue.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class ThirdAppInstallOrNotCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			FrameworkHelper.thirdAppInstallOrNot(SDKCmd.str(map, "packageName"), SDKCmd.str(map, "scheme"),
					((Number) map.get("appCode")).intValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
