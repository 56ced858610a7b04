/*
 * Forwards a diamond purchase to PayDelegate.payDiamond with appId, prodId, prodCount and
 * chargeType as text. A whole number parsed as a Double becomes plain digits, so a prodCount of
 * 3.0 is sent as "3". Any exception is printed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class PayDiamondCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// With a prodName the five-argument form is used, which reports failure as pay_diamond_failed_ret.
			if (map.containsKey("prodName"))
				PayDelegate.getInstance().payDiamond(SDKCmd.str(map, "appId"), SDKCmd.str(map, "prodId"),
						SDKCmd.str(map, "prodCount"), SDKCmd.str(map, "chargeType"), SDKCmd.str(map, "prodName"));
			else
				PayDelegate.getInstance().payDiamond(SDKCmd.str(map, "appId"), SDKCmd.str(map, "prodId"),
						SDKCmd.str(map, "prodCount"), SDKCmd.str(map, "chargeType"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
