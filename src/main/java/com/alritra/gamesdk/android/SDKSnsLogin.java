/*
 * Sends a third-party login identity and token to the server's processSnsId endpoint and routes
 * the reply either to the caller's Sns listener or to LoginManager. The short snsLogin overloads
 * all funnel into the four-argument override, which first checks for a one-shot SnsCallbackHook.
 * If none is set, it builds device and app parameters, fills in a device UUID on an IO thread,
 * then issues the request and handles the result on the main thread.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack.Sns;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import org.json.JSONObject;

import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SDKSnsLogin主要提供一系列通过sns认证信息登陆的方法
 */

public class SDKSnsLogin implements SnsCallbackHook {

	private static SDKSnsLogin snsLogin;

	private Dialog loading = null;

	/**
	 * Lazily creates the one shared instance on the first call and returns that same instance
	 * afterwards.
	 */
	public static SDKSnsLogin getIns() {

		if (snsLogin == null) {
			snsLogin = new SDKSnsLogin();
			snsLogin.init();
		}
		return snsLogin;
	}

	/**
	 * When set, the next login is handed entirely to this hook instead of the server request, and
	 * it is cleared after that one use.
	 */
	private SnsCallbackHook hook;

	public void setSnsCallbackHook(SnsCallbackHook hook) {
		this.hook = hook;
	}

	
	/**
	 * 检查登录
	 * @param identity	   获取的游戏标识符
	 * @param snsToken	   用户的sns验证cookie   
	 * @param sns		   回调接口，返回结果由开发者通过code解析，code_0表示成功，code_1表示失败
	 */
	public void snsLogin(String identity, String snsToken, Sns sns) {
		// An empty Bundle is passed so these overloads end in the same override with no extra
		// parameters.
		snsLogin(identity, snsToken, sns, new Bundle());
	}

	/**
	 * 检查登录
	 * @param identity	   获取的游戏标识符
	 * @param snsToken	   用户的sns验证cookie   
	 */
	public void snsLogin(String identity, String snsToken) {
		snsLogin(identity, snsToken, null);
	}

	/**
	 * 检查登录
	 * @param identity	   获取的游戏标识符
	 * @param sns		   回调接口，返回结果由开发者通过code解析，code_0表示成功，code_1表示失败
	 */
	public void snsLogin(String identity, Sns sns) {
		snsLogin(identity, null, sns, new Bundle());
	}

	/**
	 * 检查登录
	 * @param identity	   获取的游戏标识符
	 */
	public void snsLogin(String identity) {
		snsLogin(identity, null, null);
	}

	/**
	 * 检查登录
	 * @param identity	   获取的游戏标识符
	 * @param snsToken	   用户的sns验证cookie   
	 * @param sns		   回调接口，返回结果由开发者通过code解析，code_0表示成功，code_1表示失败
	 * @param bundle	   附加的请求参数
	 */
	public void snsLogin(String identity, String snsToken, Sns sns,
			Bundle bundle) {
		// Only reorders arguments to match the SnsCallbackHook signature.
		snsLogin(identity, snsToken, bundle, sns);
	}

	@Override
	public void snsLogin(final String identity, final String snsToken,final Bundle bundle,
			final Sns listener) {
		if (hook != null) {
			hook.snsLogin(identity, snsToken,bundle, listener);
			hook = null;
		} else {
			// Request parameters come from SDKWrapper's app, user and phone info; snsToken is
			// added only when it is non-null.
			final Bundle parameters= new Bundle();
			
			parameters.putString("appId",
					SDKWrapper.getInstance().getAppId());
			parameters.putString("clientId", SDKWrapper.getInstance()
					.getClientId());
			parameters.putString("deviceId",SDKWrapper.getInstance().getPhoneInfo().getDevice());
			parameters.putString("mac",SDKWrapper.getInstance().getPhoneInfo().getMac());
			parameters.putString("imei",SDKWrapper.getInstance().getPhoneInfo().getIMEI());
			parameters.putString("androidId",SDKWrapper.getInstance().getPhoneInfo().getAndroidId());
			parameters.putString("snsId", AlriTraUtil.desEncodeString(identity));
			parameters.putString("phoneType",SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
			parameters.putString("iccid",SDKWrapper.getInstance().getPhoneInfo().getICCID());
			parameters.putString("imsi",SDKWrapper.getInstance().getPhoneInfo().getIMSI());
			parameters.putString("deviceName",SDKWrapper.getInstance().getPhoneInfo().getDeviceName());

			parameters.putString("svninfo","");
			parameters.putString("ty_uid", SDKWrapper.getInstance().getUid());
			parameters.putString("ty_bindmobile","");
			parameters.putString("uuid_v4", SDKWrapper.getInstance().getPhoneInfo().getUuid());
			parameters.putString("packageName",SDKWrapper.getInstance().getPackageName());
			if (snsToken != null) {
				parameters.putString("snsToken", snsToken);
			}
			// Caller extras are copied last, so a key that matches a default such as appId
			// replaces it; values are read with getString, so non-string entries end up null.
			if(bundle!=null){
				Set<String> keys = bundle.keySet();
				for (String key : keys) {
					parameters.putString(key,bundle.getString(key));
				}
			}

			final String url = SDKWrapper.getInstance().getServer()
					+ "open/v3/user/processSnsId";
			
			// The first stage runs on an IO thread: if the stored UUID is empty it asks CMacAddr2
			// for one and saves it on the phone info so later requests reuse it, and either way it
			// overwrites the uuid_v4 set above. It emits the bundle once and never completes.
			Observable.create(new Observable.OnSubscribe<Bundle>() {
				@Override
				public void call(Subscriber<? super Bundle> subscriber) {
					SDKLog.i("----call-----"+SDKWrapper.getInstance().getPhoneInfo().getUuid());
					if(TextUtils.isEmpty(SDKWrapper.getInstance().getPhoneInfo().getUuid())){
						String uuid = CMacAddr2.getins().getUuid();
						SDKWrapper.getInstance().getPhoneInfo().setUuid(uuid);
						parameters.putString("uuid_v4", uuid);
					}else{
						parameters.putString("uuid_v4", SDKWrapper.getInstance().getPhoneInfo().getUuid());
					}
					subscriber.onNext(parameters);
				}
			}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Bundle>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					if (listener != null) {
						// An exception thrown in the UUID stage reaches here and is reported to
						// the listener as a failure.
						listener.callback(Sns.SNS_CODE_FAILED, e.toString());
					}
				}

				@Override
				public void onNext(Bundle bundle) {
					// The emitted bundle is the same parameters object, which is why the request
					// uses parameters directly; the reply is observed on the main thread.
					ApiHelper.getInstance()
							.get(url, parameters, true, null)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Subscriber<JSONObject>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									SDKWrapper.getInstance().handledNetworkError(e);
									if (listener != null) {
										listener.callback(Sns.SNS_CODE_FAILED, e.toString());
									}
								}

								@Override
								public void onNext(JSONObject result) {
									if (result != null) {
										LoginResult apiResult = new LoginResult()
												.parse(result);
										String json = apiResult.getJson();
										if (listener != null) {
											// The listener gets the server code and raw JSON; its
											// return value decides whether the SDK goes on to
											// process the login itself.
											int resultCode = listener.callback(apiResult.getCode(), json);
											// the callback asks the SDK to continue with its own login handling
											if (resultCode == Sns.RESULT_CODE_CONTINUE) {
												LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
											}
										} else {
											// With no listener, the SDK always processes the login
											// result itself.
											LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null);
										}
									}
								}
							});
				}
			});

		}
	}

	private void init() {

	}
	/**
	 * The first call only creates the dialog through DialogFactory.loading(); later calls show it
	 * again if it is hidden.
	 */
	private void showLoading() {
		if (loading == null) {
			loading = DialogFactory.loading();
		} else {
			if (!loading.isShowing()) {
				loading.show();
			}
		}
	}

	private void dismissLoading() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

}
