/*
 * Sends SDK results back to the game's script layer. init stores the context once.
 * onCallJSFunction casts that context to a Cocos2dxActivity and queues the payload,
 * Base64-encoded, on the GL thread for FrameworkHelper. sendFailedInfo turns a server error reply
 * into a uniform failure message before sending it, and onCallJSDelay postpones a send. Each send
 * needs init to have run first with the game activity.
 */
package com.alritra.libs.sdk;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtil;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class SDKResponseCallback {
	/**
	 * Shared by every send: before init it is null and a send throws NullPointerException, and a
	 * context that is not a Cocos2dxActivity makes each send throw ClassCastException.
	 */
	private static Context context_;

	public static void init(Context context) {
		context_ = context;
	}

	/**
	 * Fills errorCode, errorInfo, content and tips from the reply and sends them under failType.
	 * Fields the reply lacks keep their defaults of -1 and empty strings, but input that cannot be
	 * parsed is sent as the raw errorInfo text.
	 */
	public static void sendFailedInfo(String errorInfo, SDKResponseType failType) {
		String content = "";
		String tips = "";
		int errorCode = -1;
		try {
			JSONObject jsonObject = Http.parseJson(errorInfo);
			JSONObject resultjsonObject = null;
			// The fields are read from "result" first, then from "error", and otherwise from the
			// top-level object. For example, {"error":{"code":3,"info":"bad"}} gives errorCode 3,
			// errorInfo and content "bad", and tips "".
			if (jsonObject.has("result")) {
				resultjsonObject = jsonObject.getJSONObject("result");
			}
            if (resultjsonObject == null && jsonObject.has("error")) {
                resultjsonObject  = jsonObject.getJSONObject("error");
            }
			if (null != resultjsonObject) {
				jsonObject = resultjsonObject;
			}
            if (jsonObject.has("info")) {
                content = jsonObject.getString("info");
            }
            if (jsonObject.has("code")) {
                errorCode = jsonObject.getInt("code");
            }
            if (jsonObject.has("tips")) {
                tips = jsonObject.getString("tips");
            }
            // Reached only if every read succeeded; a reply with no "info" therefore sends an
            // empty errorInfo instead of the raw text.
            errorInfo = content;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			JsonWrapper jsw = new JsonWrapper();
			jsw.setCmd(failType);
			jsw.set("errorCode", errorCode);
			jsw.set("errorInfo", errorInfo);
			// content is set from the same variable as errorInfo, so both keys always carry the
			// same text.
			jsw.set("content", errorInfo);
			jsw.set("tips", tips);
			onCallJSFunction(jsw.getJsonStr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The call runs later on the GL thread, so this returns before the script side sees the data;
	 * the string is encoded with the platform default charset and then in Base64.
	 */
	public static void onCallJSFunction(final String dataStr) {
		((Cocos2dxActivity) SDKResponseCallback.context_).runOnGLThread(new Runnable() {
			public void run() {
				FrameworkHelper.onSDKCallJSFunction(StringUtil
						.base64String(dataStr.getBytes()));
			}
		});
	}

	public static void onCallJSDelay(final String dataStr, int delayMillis) {
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the main thread; after the delay the payload still goes through
		// onCallJSFunction to the GL thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				SDKResponseCallback.onCallJSFunction(dataStr);
			}
		}, delayMillis);
	}

	/**
	 * Kinds of outcome; sendFailedInfo takes one as failType and passes it through
	 * JsonWrapper.setCmd to the script side.
	 */
	public enum SDKResponseType {
		login_success_ret, login_failed_ret, login_cancel_ret, longin_offline_game_ret,  login_out_ret, // 登录
		set_password_success_ret, set_password_failed_ret,//修改密码
		upgrade_account_success_ret, upgrade_account_failed_ret, upgrade_account_cancel_ret,
		set_user_info_success_ret, set_user_info_failed_ret,
		get_platform_user_success_ret, get_platform_user_failed_ret,
		set_pre_head_success_ret, set_pre_head_failed_ret,
		set_user_avatar_success_ret, set_user_avatar_failed_ret,
		post_life_pic_success_ret, post_life_pic_failed_ret,
		add_friend_success_ret, add_friend_failed_ret,
		delete_friend_success_ret, delete_friend_failed_ret,
		send_friend_request_verify_success_ret, send_friend_request_verify_failed_ret,
		get_friend_list_success_ret, get_friend_list_failed_ret,
		get_friend_req_list_success_ret, get_friend_req_list_failed_ret,
		get_nearby_player_success_ret, get_nearby_player_failed_ret,
		get_contact_list_success_ret, get_contact_list_failed_ret,
		invite_contact_friend_success_ret, invite_contact_friend_failed_ret,
		get_rank_list_success_ret, get_rank_list_failed_ret,
		report_lbs_success_ret, report_lbs_failed_ret,
		show_bbs_cancel_ret, buy_success_ret, buy_failed_ret, buy_cancel_ret,
		consume_diamond_success_ret, consume_diamond_failed_ret,
		pay_diamond_success_ret, pay_diamond_failed_ret, pay_diamond_cancel_ret,
		buy_coin_direct_success_ret, buy_coin_direct_failed_ret,
		pay_item_already_owned,
		buy_danji_product_success_ret, buy_danji_product_failed_ret, buy_danji_product_cancel_ret,
		pay_process_timeout, pay_processing_ret,
		third_extend_success_ret, third_extend_failed_ret,
		complain_the_other_user_succ, complain_the_other_user_fail,
		third_app_install_ret,
		get_game_login_type_success_ret, get_game_login_type_failed_ret,
		user_click_exit_in_sdk, user_click_alritra_exit_in_sdk,
		V6_send_smscode_success_ret, V6_send_smscode_failed_ret, V6_exchange_mobile_success_ret, V6_exchange_mobile_failed_ret,
		get_sns_info_succ, get_sns_info_fail, bind_sns_id_succ, 
        bind_sns_id_fail, consume_userid_error_ret, 
		FACEBOOK_CODE_OK, FACEBOOK_CODE_SHARE_CANCEL,FACEBOOK_CODE_SHARE_FAILED,	//FaceBook fb分享

		rewarded_video_load_status, fisin_play_rwd_s, fisin_play_rwd_f,
		adbox_init_succ, adbox_init_fail, //AdBox
		rewarded_video_start, rewarded_video_playback_error, rewarded_video_click, rewarded_video_complete;
	}
	
	
}
