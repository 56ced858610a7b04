package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class GetProductlistCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// The product list is the Google Play billing points: the "googleplay" extend SDK fetches
			// and caches them (the same request the SDK makes after login).
			SNSDelegate.getInstance().thirdExtend("{\"action\":\"ACTION_GOOGLEPLAY\",\"startSetup\":true,\"sdk\":\"googleplay\"}", "googleplay");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
