/*
 * Forwards a third-party extension request to SNSDelegate.thirdExtend and chooses its second
 * argument from the request.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.alritra.framework.util.Log;

import java.util.Map;

import org.json.JSONObject;

class ThirdExtendCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		Object param = map.get("param");
		String sdk = String.valueOf(map.get("sdk"));
		// The param value is turned back into JSON text; a missing param becomes "null".
		String paramStr = new Gson().toJson(param);
		Log.d(TAG, "param is " + paramStr);

		try {
			JSONObject json = new JSONObject(paramStr);
			// optString gives "" when action is absent.
			String action = json.optString("action");
			Log.d(TAG, "action is " + action);
			SNSDelegate.getInstance().thirdExtend(paramStr, action);

		} catch (Exception e) {
			// If paramStr is not a JSON object, such as "null" or an array, the sdk value is
			// passed instead; a missing sdk arrives as the text "null".
			e.printStackTrace();
			SNSDelegate.getInstance().thirdExtend(paramStr, sdk);
		}
	}

}
