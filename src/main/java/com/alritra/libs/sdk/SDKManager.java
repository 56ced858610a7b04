/*
 * Routes commands from the game's script layer to SDK handlers. init loads the native library and
 * fills a static table that maps command names to SDKCmd objects. callSDKFunction then parses a
 * JSON string into a map, picks the handler by the map's "cmd" value and hands it the whole map.
 * The table is shared static state, so init must run before any call, or every command is logged
 * as unknown. The remaining methods pass queries straight to the SNSDelegate singleton.
 */
package com.alritra.libs.sdk;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alritra.framework.util.Log;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKManager {

	final static String TAG = SDKManager.class.getSimpleName();;	
	/**
	 * Filled only by init; keys are matched exactly, including case, against the "cmd" value the
	 * caller sends.
	 */
	private static Map<String, SDKCmd> sdkCmds_ = new HashMap<String, SDKCmd>();
	private static Gson gson = new Gson();

	public static void init() {

		// The library is loaded before the table is filled, so if it cannot be found this throws
		// UnsatisfiedLinkError and no command gets registered.
		System.loadLibrary("nicai");
		// Each put replaces any earlier handler under the same name, so a repeated key keeps only
		// the last handler.
		sdkCmds_.put("initSdk", new InitSDKCmd());
		sdkCmds_.put("updateUrl", new UpdateUrlCmd());
		sdkCmds_.put("login", new LoginCmd());
		sdkCmds_.put("loginByType", new LoginByTypeCmd());
		sdkCmds_.put("getGameLoginType", new GetGameLoginTypeCmd());
		sdkCmds_.put("logoutAccount", new LogoutAccountCmd());
		sdkCmds_.put("setUserInfo", new SetUserInfoCmd());
		sdkCmds_.put("getUserInfo", new GetUserInfoCmd());
		sdkCmds_.put("setPreHead", new SetUserPreHeadUrlCmd());
		sdkCmds_.put("getSnsInfo", new GetSnsInfoCmd());
		sdkCmds_.put("bindBySnsId", new BindBySnsIdCmd());
		sdkCmds_.put("setUserAvatar", new SetUserAvatarCmd());
		sdkCmds_.put("postLifePic", new PostLifePicCmd());
		sdkCmds_.put("showForum", new ShowForumCmd());
		sdkCmds_.put("showCustomerService", new ShowCustomerServiceCmd());
		sdkCmds_.put("openFloatWnd", new OpenFloatWndCmd());
		sdkCmds_.put("hideFloatWnd", new HideFloatWndCmd());
		sdkCmds_.put("registerHomeKeyReceiver", new RegisterHomeKeyReceiverCmd());
		sdkCmds_.put("unregisterHomeKeyReceiver",new UnregisterHomeKeyReceiverCmd());
		sdkCmds_.put("buy", new BuyCmd());
		sdkCmds_.put("getProductlist", new GetProductlistCmd());
		sdkCmds_.put("payDiamond", new PayDiamondCmd());
		sdkCmds_.put("buyCoinDirect", new BuyCoinDirectCmd());
		sdkCmds_.put("thirdExtend", new ThirdExtendCmd());
		sdkCmds_.put("fbShare", new FbShareCmd());
		sdkCmds_.put("clickStat", new ClickStatCmd());
		sdkCmds_.put("timerStat", new TimerStatCmd());
		sdkCmds_.put("ask_sdk_exit_ornot", new SDKExitCmd());
		sdkCmds_.put("report_client_instant_log", new ClientInstantLogCmd());
		sdkCmds_.put("report_user_aciton", new ReportUserActionCmd());

		sdkCmds_.put("open_third_app", new OpenThirdAppCmd());

		sdkCmds_.put("third_app_install_or_not", new ThirdAppInstallOrNotCmd());
		sdkCmds_.put("hideSplashView", new HideSplashViewCmd());

		sdkCmds_.put("appsFlyer", new appsFlyerStatistics());
		sdkCmds_.put("checkAdsLoadStatus", new checkAdsLoadStatusCmd());
		sdkCmds_.put("loadRewardedVideo_sign", new loadRewardedVideo_signCmd());
		sdkCmds_.put("loadRewardedVideo_levelUp", new loadRewardedVideo_levelUpCmd());
		sdkCmds_.put("loadRewardedVideo_subsidy", new loadRewardedVideo_subsidyCmd());
		sdkCmds_.put("loadRewardedVideo_shop", new loadRewardedVideo_shopCmd());
		sdkCmds_.put("showRewardedVideo", new showRewardedVideoCmd());
		
	}

	/**
	 * Gson parses into String-to-Object values: nested objects come back as maps, arrays as lists
	 * and every JSON number as a Double, so {"cmd":"login","id":5} yields id 5.0.
	 */
	private static Map<String, Object> jsonToHashMap(String paramStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Empty input can yield null instead of throwing, while malformed JSON throws and
			// leaves the empty map; callSDKFunction rejects both results.
			map = gson.fromJson(paramStr,
					new TypeToken<Map<String, Object>>() {
					}.getType());
		} catch (Exception e) {
			// unparsable input falls back to an empty map
		}
		return map;
	}

    public static void callSDKFunction(String dataStr) {
        Log.i(TAG, "callJavaFunction-dataStr:"+dataStr);
        Map<String, Object> map = jsonToHashMap(dataStr);
        // Covers a null parse result, the input "{}" and the empty map left by a parse failure.
        if (map == null || map.isEmpty()) {
            Log.e(TAG, "callJavaFunction-dataStr:NULL");
            return;
        }

        if (!map.containsKey("cmd")) {
            Log.e(TAG, "callJavaFunction-dataStr:have not cmd key");
            return;
        }

        // The raw value is used as the key, so a non-string cmd such as 3 (parsed as 3.0) never
        // matches and falls through to the alert below.
        SDKCmd cmd = sdkCmds_.get(map.get("cmd"));
        if (cmd == null) {
            Log.Alert(TAG, "sdkCmds_:have not the cmd key:" + map.get("cmd"));
            return;
        }

        // The handler gets the full parsed map, cmd included, and reads its own parameters from
        // it; it runs on whatever thread called this method.
        cmd.run(map);
    }

	public static String callNicaiEncode(String content) {
		return AlriTraUtil.desEncodeString(content);
	}

	/**
	 * These getters do no work of their own and return the delegate's value unchanged.
	 */
	public static List<String> getLoginTypes() {
		return SNSDelegate.getInstance().GetLoginTypes();
	}

	public static String getLastLoginType() {
		return SNSDelegate.getInstance().GetLastLoginType();
	}

	public static String getSysLangType() {
		Log.i(TAG, "SDKManager::getSysLangType");
		return SNSDelegate.getInstance().GetSysLangType();
	}
	
	public static boolean hasLocalAccount()
	{
		return SNSDelegate.getInstance().HasLocalAccount();
	}
	public static String getTypeName(String snsType)
	{
		return SNSDelegate.getInstance().GetTypeName(snsType);
	}

}
