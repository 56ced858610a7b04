/*
 * Holds the SDK's process-wide session state in a lazily created singleton and builds the Retrofit
 * clients used for HTTP. init must run first: it stores the server, activity, app id and client id
 * and starts the login, pay, push, game-util and image-loading managers. saveLoginInfo later fills
 * the user id, auth code and login info from a login result, and clearLoginInfo empties them. Each
 * Retrofit built here gets its own OkHttpClient, whose interceptor can append a code query
 * parameter to requests that carry query parameters. Device info, the login config and the
 * connectivity service are created on first use and cached in fields.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.gameutil.GameUtilManager;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.log.network.LogEvents;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.AsyncImageLoader;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import okio.Buffer;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class SDKWrapper {
	static{
		// Runs once when the class is first initialised; if the native library cannot be loaded,
		// this throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("nicai");
	}
	private static final String ERROR_MSG_NO_NETWORK = "网络异常，请检查您的网络设置。";
	private static final String ERROR_MSG_NO_SERVICE ="服务器开小差了，请稍后再试。";
	private  Activity mAct = null;
	private  Dialog curDialog ;
	private  String mAuthCode = null;
	/**
	 * Starts as "0" and becomes null after clearLoginInfo; getUid refills it from loginInfo
	 * whenever it is empty.
	 */
	private  String mUid = "0";
	private  String mAppId;
	private  String mClientId;
	private  String mServer;
	private  String mExitSDK = null;
	private  PhoneInfo phoneInfoInstance;
	private static SDKWrapper instance;
	private  LoginManager loginManager = null;
	private  LoginInfo loginInfo = null;
	private  String pushServer;
	private String topAct;//记录打开的new Activity Name
	private Bundle topData;
	private ConnectivityManager connectivityManager = null;
	private LoginConfig loginConfig;
	private boolean mLightMode;

	private SDKWrapper() {
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static SDKWrapper getInstance() {
		if(null == instance){
			instance = new SDKWrapper();
		}
		return instance;
	}

	public Retrofit getRetrofit() {
		return getRetrofit(true,null);
	}
	public Retrofit getRetrofit(String server) {
		return getRetrofit(true,server);
	}

	public Retrofit getRetrofit(boolean needEncrypt) {
		return getRetrofit(needEncrypt,null);
	}

	/**
	 * Uses the passed server when it is non-empty, otherwise the one stored by init or
	 * updateServer, and adds a trailing slash so that relative paths resolve beneath it (host/api
	 * becomes host/api/). The stored server is read at build time, so a Retrofit built before
	 * updateServer keeps the old base URL.
	 */
	public Retrofit getRetrofit(final boolean needEncrypt,String server) {
		final String baseUrl = getServer();
		if(TextUtils.isEmpty(server)){
			server = baseUrl;
		}
		if (!server.endsWith("/")) {
			server = server.concat("/");
		}
		// A new client on every call, so the interceptor added below belongs to this Retrofit only
		// and does not pile up on a shared client.
		OkHttpClient okHttpClient = getOkHttpClient();
		okHttpClient.interceptors().add(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				Request originalRequest = chain.request();
				HttpUrl url;
				// With needEncrypt set, only requests whose URL already has query parameters get a
				// code. All others are sent with their URL unchanged.
				if (needEncrypt) {
					// 生成code
					HttpUrl originalUrl = originalRequest.httpUrl();
					Set<String> queryParameterNames = originalUrl.queryParameterNames();
					// get请求
					if (queryParameterNames!=null&&queryParameterNames.size()>0){
						Log.d("Retrofit",queryParameterNames.toString());
						// Copies each parameter into a Bundle for the code helper. For a repeated
						// key, queryParameter returns the first value only. For example,
						// ?uid=5&t=1 yields uid=5 and t=1, and the URL becomes
						// ?uid=5&t=1&code=<result>.
						Iterator<String> iterator = queryParameterNames.iterator();
						Bundle params = new Bundle();
						while (iterator.hasNext()){
							String key = iterator.next();
							String value = originalUrl.queryParameter(key);
							params.putString(key, value);
						}
						// A form body's fields (a password kept out of the URL) are covered as query parameters were.
						RequestBody body = originalRequest.body();
						// Parsing the encoded form as a URL query lets HttpUrl split and
						// percent-decode the pairs, so a=1&b=x%20y gives a and "x y". A form field
						// with the same name as a query parameter overwrites that parameter in the
						// Bundle. This branch is reached only when the URL also has query
						// parameters.
						if (body != null && body.contentType() != null && "x-www-form-urlencoded".equals(body.contentType().subtype())) {
							Buffer form = new Buffer();
							body.writeTo(form);
							HttpUrl fields = HttpUrl.parse("http://form/?" + form.readUtf8());
							for (String key : fields.queryParameterNames()) params.putString(key, fields.queryParameter(key));
						}

						String code = Http.createUrlEncryptCode(params);
						// The code is computed over the query values and form values together and
						// appended as the last query parameter. The body itself is sent unchanged.
						url = originalRequest.httpUrl().newBuilder().addQueryParameter("code", code).build();
					}else {
						// post请求
						String method = originalRequest.method();
						// Only logs the request; the URL is rebuilt unchanged and no code is
						// added.
						if (method.equalsIgnoreCase("post")){
							SDKLog.i("POST","type:["+originalRequest.body().contentType()+"]"+"\tbody:"+originalRequest.body().toString());
						}
						url = originalRequest.httpUrl().newBuilder().build();
					}
				}else {
					url = originalRequest.httpUrl().newBuilder().build();
				}

				Response response = null;
				 try {
					 Request newRequest = chain.request().newBuilder()
							 .url(url)
							 .build();
					 // Logs the URL, connection and headers before sending, and the elapsed time
					 // after. Nanoseconds are divided by 1e6, so 2,500,000 ns shows as 2.5ms.
					 SDKLog.i("REQUEST",String.format("Sending request %s on %s%n%s",newRequest.url(), chain.connection(), newRequest.headers()));
					 long t1 = System.nanoTime();
					 response = chain.proceed(newRequest);
					 long t2 = System.nanoTime();
					 SDKLog.i("RESPONSE",String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers()));
				 } catch (Exception e) {
					 e.printStackTrace();
					 throw e;
				 }
				return response;
			}
		});

		// Responses are parsed with Gson, and calls can be returned as RxJava Observables.
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(server)
				.client(okHttpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.build();
		return retrofit;
	}

	// 使用系统默认的证书校验和主机名校验
	private OkHttpClient getOkHttpClient(){
		return new OkHttpClient();
	}

	/**
	 * server must be non-null, because setServer calls endsWith on it. appId is kept as its
	 * decimal string (10064 becomes "10064"), which isForCP later parses back. The reported
	 * elapsed time covers starting every manager below.
	 */
	public void init(Activity act, int appId, String clientId, String server) {
		SDKLog.e("init SDK!");
		SDKLog.d("init server=====>" + server);
		SDKLog.d("init clientId=====>" + clientId);
		SDKLog.d("init appId=====>" + appId);
		long startMillis = System.currentTimeMillis();
		setServer(server);

		mAct = act;
		mAppId = appId + "";
		mClientId = clientId;

		loginManager = LoginManager.getInstance();
		loginManager.init();

		SDKCallBacks.getIns();
		PayManager.getIns();
		GameUtilManager.getIns();
		ThirdSDKManager.getIns().onActCreate(getAct());

		AsyncImageLoader.getInstance().init(getContext(), "sdk_header_default");

		TYPushManager.getInstance().init();
		TYPushManager.getInstance().startPush(getContext());

		//start-time
		JSONObject jsonObject = new JSONObject();
		try {
			long elapsedMillis = System.currentTimeMillis() - startMillis;
			jsonObject.put("currentTimeMillis-start",String.valueOf(elapsedMillis));
			LogManager.getInstance().reportJsonLog(LogEvents.SDK_INIT_SDKWRAPPER, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * loginResult.loginInfo must be non-null. Its app id, auth code and user id replace the values
	 * set by init or setUid. The ad flag is written with commit, which blocks until it is stored.
	 * A failure there is printed and ignored, and by then the login fields are already saved.
	 */
	public void saveLoginInfo(LoginResult loginResult){
		this.loginInfo = loginResult.loginInfo;
		mAppId = loginInfo.appId;
		mAuthCode = loginInfo.authorCode;
		mUid = loginInfo.userId;
		mExitSDK = loginResult.exitSDK;

		SDKAPI.getIns().thirdExtend("{\"action\": \"ACTION_GOOGLEPLAY\", \"startSetup\":true,\"sdk\":\"googleplay\"}", new SDKCallBack.Extend() {
			@Override
			public void callback(int resultCode, String message) {
				SDKLog.i("---thirdExtend--" + resultCode + message);
			}
		});
		try {
			SharedPreferences configPf = getContext().getSharedPreferences("duokuConfig", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = configPf.edit();
			editor.putBoolean("disableDuokuAds", loginResult.disableDuokuAds);
			editor.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * After clearLoginInfo the uid is null, so callers get an empty LoginInfo rather than null.
	 * While the uid is non-empty the stored object is returned; before saveLoginInfo runs, the uid
	 * is the initial "0", so the result is null.
	 */
	public LoginInfo getLoginInfo(){
		if(TextUtils.isEmpty(getUid())){
			return new LoginInfo();
		}
		return loginInfo;
	}

	/**
	 * Leaves mAppId, mExitSDK and the client id untouched.
	 */
	public  void clearLoginInfo(){
		loginInfo = null;
		mAuthCode = null;
		mUid = null;
	}

	public String getForceLoginSDKName(){
		return getInstance().getStringData("alritra_thirdLogin");
	}

	/**
	 * Returns true only when the stored text parses as true, ignoring case. A missing value or any
	 * other text gives false.
	 */
	public boolean isShowLoginWays4Third(){
		String showThird = getInstance().getStringData("third_with_single");
		if(!TextUtils.isEmpty(showThird)){
			return Boolean.parseBoolean(showThird);
		}
		return false;
	}

	/**
	 * Called only while the instance's monitor is held, from synchronized getPhoneInfo and from
	 * the uuid thread, so two threads cannot both build it.
	 */
	private void phoneInfoInit(){
		phoneInfoInstance = new PhoneInfo();
		phoneInfoInstance.setDevice(AlriTraUtil.getDeviceId());
		phoneInfoInstance.setPhoneType(AlriTraUtil.getPhoneType());
		phoneInfoInstance.setCpuId(AlriTraUtil.getCpuId());
		phoneInfoInstance.setDeviceName(android.os.Build.MODEL);
		phoneInfoInstance.setPhoneNum(AlriTraUtil.getPhoneNum());
		phoneInfoInstance.setIMEI(AlriTraUtil.getIMEI());
		phoneInfoInstance.setIMSI(AlriTraUtil.getIMSI());
		phoneInfoInstance.setICCID(AlriTraUtil.getICCID());
		phoneInfoInstance.setAndroidId(AlriTraUtil.getAndroidId());
		phoneInfoInstance.setMac(AlriTraUtil.getEncryptMac());
		phoneInfoInstance.setHardwareName(Build.HARDWARE);
		phoneInfoInstance.setBuildName(Build.ID);
		phoneInfoInstance.setOsVersion(Build.VERSION.RELEASE);
		phoneInfoInstance.setOsName("Android");
		phoneInfoInstance.setApiLevel(String.valueOf(Build.VERSION.SDK_INT));
		phoneInfoInstance.setTrackId(CMacAddr2.getins().getTrackId());
	}

	/**
	 * 在后台线程获取uuid，写入设备信息并上报日志
	 */
	public void initGooglAdid(){
		// The thread ends without changes when the uuid is empty. Otherwise the uuid is added to
		// the shared PhoneInfo, which is built first if getPhoneInfo has not yet run.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uuid = CMacAddr2.getins().getUuid();
				SDKLog.i("-----uuid----"+uuid);
				if(!TextUtils.isEmpty(uuid)){
					synchronized (SDKWrapper.this) {
						if(phoneInfoInstance==null){
							phoneInfoInit();
						}
						phoneInfoInstance.setUuid(uuid);
					}
					//start-time & deviceName
					try {
						long startMillis = System.currentTimeMillis();
						JSONObject jsonObject = new JSONObject();
						// phoneMillis only spans two consecutive clock reads, so it is close to 0.
						// initedMillis also includes the time spent reporting log "5".
						long phoneMillis = System.currentTimeMillis() - startMillis;
						jsonObject.put("currentTimeMillis-start",String.valueOf(phoneMillis));
						jsonObject.put("deviceName", AlriTraUtil.getDeviceName());


						LogManager.getInstance().reportJsonLog(LogEvents.SDK_INIT_PHONE, jsonObject.toString());
						//start-time
						JSONObject initedJson = new JSONObject();
						long initedMillis = System.currentTimeMillis() - startMillis;
						initedJson.put("currentTimeMillis-start",String.valueOf(initedMillis));
						LogManager.getInstance().reportJsonLog(LogEvents.SDK_INITED, initedJson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Appends a slash when one is missing (host/api becomes host/api/). Its only callers are init
	 * and updateServer.
	 */
	private void setServer(String server) {
		if (!server.endsWith("/")) {
			server = server.concat("/");
		}
		mServer = server;
	}
	
	/**
	 * The services listed in refreshRetrofitApiServices are rebuilt after the new address is
	 * stored. A Retrofit built earlier by any other caller keeps its old base URL.
	 */
	public void updateServer(String server){
		setServer(server);
		refreshRetrofitApiServices();
	}

	private void refreshRetrofitApiServices(){
		ApiHelper.getInstance().refreshApi();
		LogManager.getInstance().refreshApi();
		LoginNetMsgCenter.getInstance().refreshApi();
		PayNetMsgCenter.getIns().refreshApi();
		TYPushManager.getInstance().refreshApi();
		GameUtilManager.getIns().refreshApi();
	}

	public String getStringData(String key) {
		return ThirdSDKManager.getString(key);
	}

	public Dialog getCurDialog() {
		return curDialog;
	}

	public void setCurDialog(Dialog curDialog) {
		this.curDialog = curDialog;
	}

	public boolean isForCP(){
		// When mAppId is non-empty it must be numeric, or parseInt throws NumberFormatException.
		// "10064" gives true, while "9999", "10063" and an empty id give false.
		return !TextUtils.isEmpty(mAppId)&&Integer.parseInt(mAppId)>9999 && Integer.parseInt(mAppId) != 10063;
	}

	public  String getAppId() {
		return mAppId;
	}

	public  String getClientId() {
		return mClientId;
	}

	public String getChannelName(){
		return getStringData("alritra_channelName");
	}

	public String getGameName(){
		return getStringData("alritra_gameName");
	}
	
	public String getSubGameName(){
		return getStringData("alritra_subGameName");
	}

	public String getPackageName(){
		return getStringData("alritra_packageName");
	}

	public String getVersionName(){
		return getStringData("alritra_versionName");
	}

	public String getCloudId(){
		return getStringData("alritra_cloudId");
	}

	public String getGameId(){
		return getStringData("alritra_gameId");
	}

	public String getMobile(){
		if(loginInfo != null){
			return loginInfo.mobile;
		}
		return null;
	}

	public String getUserName(){
		if(loginInfo != null){
			return loginInfo.userName;
		}
		return null;
	}

	public  String getServer() {
		return mServer;
	}
	
	public synchronized PhoneInfo getPhoneInfo(){
		if(phoneInfoInstance==null){
			phoneInfoInit();
		}
		return phoneInfoInstance;
	}

	public void setCurAct(Activity act){
		mAct = act;
	}
	public  Activity getAct() {
		return mAct;
	}

	public Context getContext(){
		return ThirdSDKManager.getIns().getContext();
	}

	public  String getUid() {
		// Refills an empty or null uid from the login info. For example, after setUid(""), getUid
		// returns loginInfo.userId when login info exists.
		if (TextUtils.isEmpty(mUid) && loginInfo!=null) {
			mUid = loginInfo.userId;
		}
		return mUid;
	}


	public String getSnsId(){
		if(loginInfo!=null){
			return loginInfo.snsId;
		}else{
			return "";
		}

	}
	public  String getExitSDK() {
		return mExitSDK;
	}

	public  void setUid(String uid) {
		mUid = uid;
	}

	public  void setAuthCode(String authCode) {
		mAuthCode = authCode;
	}

	/**
	 * 返回认证Code
	 */
	public  String getAuthCode() {
		return mAuthCode;
	}

	public  String getDBFolderPath(Context context)
	{
		if (context == null) {
			return null;
		}
		String appId = ResourceUtil.getString(context,"alritra_appId");
		// The app-id resource "9999" selects the account-file variant that takes no app id; any
		// other value is passed on to SDKBufDir.
		if( "9999".equals(appId) )
		{
			return SDKBufDir.GetAccountDBFile(context);
		}

		return SDKBufDir.GetAccountDBFile(context, appId);
	}

	public  String getCacheFolderPath(Context context)
	{
		if (context == null) {
			return null;
		}
		String appId = ResourceUtil.getString(context,"alritra_appId");
		// Follows the same rule as getDBFolderPath, except that the "9999" case passes a null app
		// id.
		if( "9999".equals(appId) ){
			return SDKBufDir.GetCacheDBFile(context, null);
		}
		return SDKBufDir.GetCacheDBFile(context, appId);
	}

	public String getDBFilePathOld(Context context) {
		return SDKBufDir.GetOldAccountDBFile(context);
	}

	public boolean isNetAvailable(){
		// The ConnectivityManager is fetched once and cached, so getContext must be non-null on
		// the first call. The method returns false when there is no active network or it is not
		// connected.
		if(null == connectivityManager){
			connectivityManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if(netInfo!= null&&netInfo.isConnected()){
			return true;
		}
		return false;
	}

	public void setTopAct(String topAct,Bundle topData){
		this.topAct = topAct;
		this.topData = topData;
	}

	public String getTopAct(){
		return topAct;
	}

	public Bundle getTopData(){
		return topData;
	}

	public void setLoginConfig(LoginConfig loginConfig){
		this.loginConfig = loginConfig;
	}

	public LoginConfig getLoginConfig(){
		// Falls back to the locally stored config only while none has been set. Once loaded, it is
		// kept until setLoginConfig replaces it.
		if(loginConfig==null){
			loginConfig = LoginManager.getInstance().getLocalConfig();
		}
		return loginConfig;
	}

	public boolean isNetWorkError(Throwable throwable){
		// Only these I/O and URL exception types count as network errors; an HTTP error status or
		// a parse failure does not.
		return throwable instanceof InterruptedIOException
				||throwable instanceof SocketException
				||throwable instanceof URISyntaxException
				||throwable instanceof MalformedURLException
				||throwable instanceof UnknownHostException;
	}
	public boolean handledNetworkError(Throwable throwable){
		if(isNetWorkError(throwable)){
			String msg;
			// Connectivity is checked at handling time: no active network gives the
			// network-settings message, otherwise the server-busy message is used. In both cases
			// the message is logged and shown as a toast, and true is returned.
			if(!SDKWrapper.getInstance().isNetAvailable()) {
				msg = ERROR_MSG_NO_NETWORK;
			}else{
				msg = ERROR_MSG_NO_SERVICE;
			}
			SDKLog.e(msg);
			SDKToast.Toast(msg);
			return true;
		}
		SDKLog.i("not network error"+throwable.getClass().getSimpleName()+"\t"+throwable.toString());
		return false;

	}

	public void setLightMode(boolean mode){
		mLightMode = mode;
	}

	public boolean isLightMode() {
		return mLightMode;
	}

	public void setPushServer(String pushServer){
		this.pushServer = pushServer;
	}
	public String getPushServer(){
		// Falls back to a fixed default when no push server, or an empty one, was set, and stores
		// it so later calls return the same value.
		if(TextUtils.isEmpty(pushServer)){
			pushServer = "https://push.example/";
		}
		return pushServer;
	}
}
