/*
 * Shows a rewarded video of the requested adsType through SNSDelegate, printing and dropping any
 * exception.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class showRewardedVideoCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// A missing adsType throws here and nothing is shown; a numeric value such as 2 is
			// passed as "2.0".
			String adsType = map.get("adsType").toString();
			SNSDelegate.getInstance().showRewardedVideo(adsType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
