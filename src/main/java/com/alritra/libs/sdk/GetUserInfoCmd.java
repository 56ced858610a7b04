/*
 * Asks SNSDelegate for the user's info. The map's keys are unused, and any exception is only
 * printed.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetUserInfoCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			SNSDelegate.getInstance().getUserInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
