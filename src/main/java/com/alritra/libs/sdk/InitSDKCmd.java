package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class InitSDKCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// No keys are known for this command; it starts the SDK as GameActivity does.
			SDKDelegate.initSdk("default", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
