/*
 * Declares the result codes and callback shapes the SDK uses to report pay, login, exit,
 * user-action, sharing and data-fetch outcomes to the game. Most nested interfaces reuse
 * CODE_SUCCESS, CODE_FAILED and CODE_CANCEL (0, 1, -1), so PAY_CODE_FAILED, LOGIN_CODE_FAILED and
 * EXIT_CODE_ALRITRA all equal 1. Nested interfaces extend Base for a code-only callback or Base1
 * for a code plus message, while Sns, Cpp and Successful declare their own methods.
 */
package com.alritra.gamesdk.api;

import java.io.Serializable;

public interface SDKCallBack<T> {
	/**
	 * 支付/登陆/退出回调的各种情况.
	 */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_FAILED = 1;
	public static final int CODE_CANCEL = -1;

	/**
	 * 回调
	 */
	public void call(int code, T data, String msg);

	/**
	 * 退出
	 *
	 */
	public interface Exit extends Base {
		/**
		 * 退出结果. {@link SDKCallBack.Exit#EXIT_CODE_DONE} 表示退出成功.
		 * {@link SDKCallBack.Exit#EXIT_CODE_ALRITRA} 表示跳转到推幽那边了.
		 *
		 * *有可能是cancel
		 */
		public static final int EXIT_CODE_CANCEL = CODE_CANCEL;
		public static final int EXIT_CODE_DONE = CODE_SUCCESS;

		/**
		 * EXIT_CODE_ALRITRA shares the value 1 with CODE_FAILED, so a generic failure code reads as
		 * this exit result.
		 */
		public static final int EXIT_CODE_ALRITRA = CODE_FAILED;
	}

	/**
	 * 支付
	 */
	public interface Pay extends Base1, Serializable {
		/**
		 * 支付失败
		 */
		public static final int PAY_CODE_FAILED = CODE_FAILED;
		/**
		 * 支付成功
		 */
		public static final int PAY_CODE_SUCCESS = CODE_SUCCESS;
		/**
		 * 取消
		 */
		public static final int PAY_CODE_CANCEL = CODE_CANCEL;
		
		/**
		 * Timeout is -2, the same value as LOGIN_CODE_CONNECT_FAILED, so the two are told apart
		 * only by which interface receives them.
		 */
		public static final int PAY_CODE_TIMEOUT = -2;
		/**
		 * 没有初始化，无法支付
		 */
		public static final int PAY_CODE_INIT = 2;
		/**
		 * 需要重新登录
		 */
		public static final int PAY_CODE_NEED_LOGIN = 3;
		/**
		 * Values 4 to 8 are Google billing failures, and 4 also equals LOGIN_CODE_LOGOUT_FAILED in
		 * the login range.
		 */
		public static final int GOOGLE_PAY_GET_BILLING_POINT_FAILED = 4;
		public static final int GOOGLE_PAY_QUERYSKU_SERVICE_CONNECT_FAILED = 5;
		public static final int GOOGLE_PAY_PURCHASE_SERVICE_CONNECT_FAILED = 6;
		public static final int GOOGLE_PAY_GETSKU_FAILED = 7;
		public static final int GOOGLE_PAY_ITEM_ALREADY_OWNED = 8;
	}

	/**
	 *
	 * 登陆/logout
	 */
	public interface Login extends Base1 {

		/***
		 * 登陆失败
		 */
		public static final int LOGIN_CODE_FAILED = CODE_FAILED;
		/**
		 * 登陆成功
		 */
		public static final int LOGIN_CODE_SUCCESS = CODE_SUCCESS;
		/**
		 * 取消
		 */
		public static final int LOGIN_CODE_CANCEL = CODE_CANCEL;
		/**
		 * 已经登陆成功了
		 */
		public static final int LOGIN_CODE_SINGLE = 2;
		/**
		 * 退出登录回调结果
		 */
		public static final int LOGIN_CODE_LOGOUT = 3;
		/**
		 * Codes 5 and 6 have no name here, yet the login wrapper in SDKCallBacks sends them to
		 * LoginManager.
		 */
		public static final int LOGIN_CODE_LOGOUT_FAILED = 4;
		/**
		 * 网络异常
		 */
		public static final int LOGIN_CODE_CONNECT_FAILED = -2;

	}

	/**
	 * 获取扩展数据
	 */
	public interface Extend extends Base1 {
		public static final int EXTEND_CODE_SUCCESS = CODE_SUCCESS;
		/**
		 * 失败
		 */
		public static final int EXTEND_CODE_FAILED = CODE_FAILED;
	}

	/**
	 * 拉取资料
	 */
	public interface UserInfo extends Base1 {
		/**
		 * 获取用户信息成功
		 */
		public static final int USERINFO_CODE_SUCCESS = CODE_SUCCESS;
		/**
		 * 失败
		 */
		public static final int USERINFO_CODE_FAILED = CODE_FAILED;

	}

	/**
	 *
	 * 用户请求. userAction == 4 绑定手机号码.
	 *
	 */
	public interface UserAction extends Base {
		// 退出
		public static final int USER_ACTION_CODE_EXIT = 0;
		// 帮助
		public static final int USER_ACTION_CODE_SERVICE = 1;
		// 第三方界面打开
		public static final int USER_ACTION_CODE_THIRD_IN = 2;
		// 第三方界面关闭
		public static final int USER_ACTION_CODE_THIRD_OUT = 3;
		// 绑定手机号码
		public static final int USER_ACTION_CODE_BIND_MOBILE = 4;
		public static final int USER_ACTION_CODE_CLOSE_MUSIC = 5;
	}

	public interface Facebook extends Base {
		/**
		 * Cancel is 1 and failure is -1 here, the reverse of CODE_FAILED and CODE_CANCEL.
		 */
		public static final int FACEBOOK_CODE_OK = 0;
		// 取消分享
		public static final int FACEBOOK_CODE_SHARE_CANCEL = 1;
		// 分享失败
		public static final int FACEBOOK_CODE_SHARE_FAILED = -1;
	}

	public interface Sns {
		int SNS_CODE_SUCCESS = CODE_SUCCESS;
		int SNS_CODE_FAILED = CODE_FAILED;
		int SNS_CODE_CANCEL = CODE_CANCEL;

		/**
		 * callback returns an int, and these two values stay clear of the -1 to 1 result codes
		 * passed into it.
		 */
		int RESULT_CODE_STOP = 17;// 阻止继续运行
		int RESULT_CODE_CONTINUE = 18;// 允许继续运行

		int callback(int code, String message);
	}

	/**
	 * Members of an interface are implicitly public and static, so Cpp is as public as its
	 * siblings despite lacking the modifier.
	 */
	interface Cpp{
		void result(boolean isCpp);
	}

	/**
	 * 成功或失败(支持购买，扩展数据，用户中心的初始化)
	 */
	public interface Successful {

		/**
		 * true:为ok.
		 */
		void result(boolean activite);
	}

	/**
	 * Exit, UserAction and Facebook report a bare code through Base, while Pay, Login, Extend and
	 * UserInfo also carry a message through Base1.
	 */
	public interface Base {
		void callback(int code);
	}

	public interface Base1 {
		void callback(int code, String message);
	}

}
