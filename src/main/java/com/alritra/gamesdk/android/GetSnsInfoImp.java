/*
 * Packs a third-party login result into an SnsInfo for one callback kept in a static field, so
 * every instance reports to the callback stored by the latest constructor call. snsLogin reports
 * success; callSdkCallback reports another code without data and then clears the callback.
 */
package com.alritra.gamesdk.android;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.model.SnsInfo;

import java.util.HashMap;

/**
 * 返回登陆认证信息
 * 
 * 
 */

public class GetSnsInfoImp implements SnsCallbackHook {

	/*
	 * 可能是用户登录的第三方SDK名字
	 */
	private String typeName;
	private static SDKCallBack<SnsInfo> callback;

	public GetSnsInfoImp(String type, SDKCallBack<SnsInfo> callback) {

		typeName = type;
		GetSnsInfoImp.callback = callback;
	}

	@Override
	public void snsLogin(String identity, String snsToken, Bundle extras,
			SDKCallBack.Sns sns) {

		/*
		 * 回调返回登陆认证信息给游戏客户端
		 */
		if (callback != null) {
			SnsInfo info = new SnsInfo();
			info.identity = identity;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("snsToken", snsToken);
			map.put("sdkName", typeName);
			info.ids = map;
			info.extras = extras;
			// snsType is the text before the first colon, e.g. "x:123" gives "x"; with no colon it
			// is the whole identity.
			info.snsType = identity.split(":")[0];
			info.type = typeName;
			callback.call(SDKCallBack.CODE_SUCCESS, info, "");
		}
	}

	/**
	 * 向已设置的回调返回结果码和信息，之后清除该回调
	 * 
	 * @param code
	 *            结果码
	 * @param data
	 *            返回信息
	 */
	public static void callSdkCallback(int code, String data) {
		if (callback != null) {
			callback.call(code, null, data);
			callback = null;
		}
	}
}
