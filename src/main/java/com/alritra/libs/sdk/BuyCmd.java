/*
 * Command that starts a purchase through PayDelegate.pay with the map's appId, prodId, prodCount
 * and chargeType; any exception is printed, not rethrown.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class BuyCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			PayDelegate.getInstance().pay(SDKCmd.str(map, "appId"), SDKCmd.str(map, "prodId"),
					SDKCmd.str(map, "prodCount"), SDKCmd.str(map, "chargeType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
