/*
 * Sends the map's id, name, sex, purl, phonenumber, email and sdk entries, each as text, to
 * SNSDelegate.setUserInfo. Because the arguments are read first, a missing key stops the call
 * before anything is sent.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class SetUserInfoCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			SNSDelegate.getInstance().setUserInfo(SDKCmd.str(map, "id"), SDKCmd.str(map, "name"),
					SDKCmd.str(map, "sex"), SDKCmd.str(map, "purl"), SDKCmd.str(map, "phonenumber"),
					SDKCmd.str(map, "email"), SDKCmd.str(map, "sdk"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
