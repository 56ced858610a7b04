/*
 * Holds the game's registered callbacks in a lazily created singleton and relays SDK results to
 * them. Login results enter through the wrapper from getLoginListener, which sends codes 5 and 6
 * to LoginManager and passes the other known codes to loginCallback. loginCallback translates each
 * code through LoginManager and fans it out to every added listener, then to the single SDK
 * listener. On first creation, init subscribes to two EventBus events, so a service callback is
 * stored when the view opens and fired with success when it returns.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.gameutil.GameUtilCallBack;
import com.alritra.gamesdk.gameutil.model.GameUtilModel;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashSet;
import java.util.Set;

public class SDKCallBacks {
	private static SDKCallBacks _ins;
	private SDKCallBack.Pay payCallback = null;
	private SDKCallBack.Login wrapperListener = null;
	public SDKCallBack.UserInfo serviceOpenCallback = null;
	private SDKCallBack.UserAction userAction = null;

	public SDKCallBack.Login getLoginListener() {
		if (wrapperListener == null) {
			wrapperListener = new SDKCallBack.Login() {
				@Override
				public void callback(int code, String message) {
					// Cancel (-1), connect failed (-2) and any other unlisted value fall to
					// default and never reach listeners.
					switch (code) {
					case 5:
					case 6:
						LoginManager.getInstance().loginFailed(code);
						break;
					case SDKCallBack.Login.LOGIN_CODE_SUCCESS:
					case SDKCallBack.Login.LOGIN_CODE_SINGLE:
					case SDKCallBack.Login.LOGIN_CODE_FAILED:
					case SDKCallBack.Login.LOGIN_CODE_LOGOUT:
					case SDKCallBack.Login.LOGIN_CODE_LOGOUT_FAILED:
						loginCallback(code, message);
						break;

					default:
						break;
					}
				}
			};
		}

		return wrapperListener;

	}

	public void loginCallback(int code, String message) {
		// Iteration follows HashSet order, so added listeners have no defined call sequence, and
		// the SDK listener is called after them.
		if (loginListeners != null && 0 < loginListeners.size()) {
			for (SDKCallBack.Login login : loginListeners) {
				login.callback(LoginManager.getInstance().getLoginCallbackCode(
						code), message);
			}
		} else {
			SDKLog.i("loginListeners.size() == 0");
		}

		if (sdkLoginListener != null) {
			sdkLoginListener.callback(LoginManager.getInstance()
					.getLoginCallbackCode(code), message);
		} else {
			SDKLog.i("sdkLoginListeners.size() == 0");
		}
	}

	public static SDKCallBacks getIns() {
		if (null == _ins) {
			_ins = new SDKCallBacks();

			// init runs only when the instance is first created, so the subscriptions are not
			// repeated on later calls.
			_ins.init();
		}

		return _ins;
	}

	private void init() {
		EventBus.subscribe("VIEW_SHOW_SERVICE",
				new EventHandler() {
					@Override
					public void call(Object data) {
						// The event data must be a GameUtilModel.SERVICE or the cast throws, and a
						// later event replaces the stored callback.
						SDKCallBacks.this.serviceOpenCallback = ((GameUtilModel.SERVICE) data).callback;
					}
				});
		EventBus.subscribe("VIEW_SHOW_SERVICE_BACK",
				new EventHandler() {
					@Override
					public void call(Object data) {
						if (null != serviceOpenCallback) {
							serviceOpenCallback.callback(SDKCallBack.UserInfo.USERINFO_CODE_SUCCESS, "");
						}
					}
				});

		GameUtilCallBack.getIns();
	}

	public void setPayCallback(final SDKCallBack.Pay payCallback) {
		// Null is rejected with an exception here, while the other setters accept null and clear
		// the listener.
		if (payCallback == null) {
			throw new NullPointerException("pay call back null");
		}
		this.payCallback = payCallback;
	}

	public SDKCallBack.Pay getPayCallBack() {
		return this.payCallback;
	}

	public SDKCallBack.UserAction getUserAction() {
		return userAction;
	}

	public void setUserAction(SDKCallBack.UserAction userAction) {
		this.userAction = userAction;
	}

	/**
	 * Add the listener in the login processing.
	 */
	public void addLoginListener(SDKCallBack.Login listener) {
		if (loginListeners == null) {
			loginListeners = new HashSet<SDKCallBack.Login>();
		}

		// The wrapper is excluded because loginCallback would call it, and it would then call
		// loginCallback again.
		if (listener != null && !loginListeners.contains(listener)
				&& !listener.equals(getLoginListener())) {
			loginListeners.add(listener);
		}
	}

	private Set<SDKCallBack.Login> loginListeners = null;
	private SDKCallBack.Login sdkLoginListener = null;

	public void setSDKLoginListener(SDKCallBack.Login listener) {
		sdkLoginListener = listener;
	}

	private SDKCallBack.Facebook facebook = null;

	public void setFacebook(SDKCallBack.Facebook facebook) {
		this.facebook = facebook;
	}

	public void onFacebookCallback(int code) {
		if (facebook != null) {
			facebook.callback(code);
		}
	}
}
