package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ShowForumCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// The forum is AIHelp's FAQ, reached through the extend SDK registered as "aihelp".
			SNSDelegate.getInstance().thirdExtend("{\"sdk\":\"aihelp\",\"action\":\"ACTION_AIHELP_SHOW_FAQ\"}", "aihelp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
