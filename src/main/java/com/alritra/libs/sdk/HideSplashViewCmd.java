/*
 * Calls FrameworkHelper.hideSplashView with no arguments taken from the map; any exception is
 * printed and not passed on.
 */
package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

class HideSplashViewCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			FrameworkHelper.hideSplashView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
