package com.alritra.libs.sdk;

import com.alritra.framework.util.Log;
import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.LoginEventData;

import java.util.Map;

import org.json.JSONException;

/**
 * ask_sdk_exit_ornot: the exit SDK named by the login result is asked through SDKDestroy.exit.
 * Exit codes DONE and ALRITRA come back as user_click_exit_in_sdk or user_click_alritra_exit_in_sdk;
 * cancel gets no reply. The exit SDKs here (facebook, googleplay) only clean up and never answer, so
 * once exit has run, or at once when there is no exit SDK, the exit is left to Alritra's side (ALRITRA).
 */
class SDKExitCmd implements SDKCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "map is " + map.toString());
		try {
			String name = SDKWrapper.getInstance().getExitSDK();
			SDKDestroy sdk = name == null ? null : DestroySDKs.get().getSDK(name);
			LoginEventData.Login login = new LoginEventData.Login();
			login.context = SDKWrapper.getInstance().getAct();
			login.extend = new SDKCallBack.Extend() {
				@Override
				public void callback(int code, String message) {
					SDKResponseCallback.SDKResponseType type;
					if (code == SDKCallBack.Exit.EXIT_CODE_DONE)
						type = SDKResponseCallback.SDKResponseType.user_click_exit_in_sdk;
					else if (code == SDKCallBack.Exit.EXIT_CODE_ALRITRA)
						type = SDKResponseCallback.SDKResponseType.user_click_alritra_exit_in_sdk;
					else
						return;
					JsonWrapper json = new JsonWrapper();
					try {
						json.setCmd(type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SDKResponseCallback.onCallJSFunction(json.getJsonStr());
				}
			};
			if (sdk != null)
				sdk.exit(login);
			login.extend.callback(SDKCallBack.Exit.EXIT_CODE_ALRITRA, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
