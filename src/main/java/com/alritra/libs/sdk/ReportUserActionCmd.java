package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;

import java.util.Map;

import org.json.JSONException;

/**
 * The game asks to hear of the user's actions in the SDK: a UserAction listener is set on
 * SDKCallBacks. Only the exit action has a reply type (user_click_exit_in_sdk); others are logged.
 */
class ReportUserActionCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			SDKCallBacks.getIns().setUserAction(new SDKCallBack.UserAction() {
				@Override
				public void callback(int code) {
					Log.d(TAG, "user action " + code);
					if (code != SDKCallBack.UserAction.USER_ACTION_CODE_EXIT)
						return;
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(SDKResponseCallback.SDKResponseType.user_click_exit_in_sdk);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSFunction(json.getJsonStr());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
