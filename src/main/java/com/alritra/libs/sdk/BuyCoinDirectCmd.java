/*
 * Command that buys coins directly through PayDelegate, passing appId, prodId, prodCount and
 * chargeType, plus prodName when the map has it.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class BuyCoinDirectCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// containsKey chooses the overload, so a "prodName" key mapped to null still takes the
			// five-argument call.
			if (map.containsKey("prodName"))
				PayDelegate.getInstance().buyCoinDirect(SDKCmd.str(map, "appId"), SDKCmd.str(map, "prodId"),
						SDKCmd.str(map, "prodCount"), SDKCmd.str(map, "chargeType"), SDKCmd.str(map, "prodName"));
			else
				PayDelegate.getInstance().buyCoinDirect(SDKCmd.str(map, "appId"), SDKCmd.str(map, "prodId"),
						SDKCmd.str(map, "prodCount"), SDKCmd.str(map, "chargeType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
