/*
 * Starts SNSDelegate's Login and ignores the map's keys; any exception is printed and dropped.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class LoginCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			SNSDelegate.getInstance().Login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
