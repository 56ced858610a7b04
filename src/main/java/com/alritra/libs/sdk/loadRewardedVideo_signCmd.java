/*
 * Asks SNSDelegate to load the sign rewarded video; the map is only logged, and any exception is
 * printed and dropped.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class loadRewardedVideo_signCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			SNSDelegate.getInstance().loadRewardedVideo_sign();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
