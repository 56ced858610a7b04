package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;

import java.util.Map;

class ShowCustomerServiceCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			// Customer service is AIHelp's conversation, reached through the extend SDK "aihelp".
			SNSDelegate.getInstance().thirdExtend("{\"sdk\":\"aihelp\",\"action\":\"ACTION_AIHELP_SHOW_CONVERSATION\"}", "aihelp");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
