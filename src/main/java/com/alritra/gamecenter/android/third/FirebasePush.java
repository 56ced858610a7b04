/*
 * Handles Firebase push messages that open the app, plus a language command. init, using the
 * launching activity's intent, and onNewIntent both pass the intent to parsePushMsg. When the
 * intent extras hold both "alert" and "payload", it builds a PushMessage and a report JSON. It
 * then polls for a logged-in user every 10 seconds and sends the feedback report with code "602"
 * once, either when a uid appears or when the attempt counter passes 18. getInstance lazily
 * creates one shared instance.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.notify.model.PushMessage;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.Util;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class FirebasePush {
	private static final String ACTION_GET_LANGUAGE = "ACTION_GET_LANGUAGE";

	private static FirebasePush ins;

	/**
	 * Attempt counter for the polling in parsePushMsg. It is reset to 1 for each new push and
	 * increased in onNext.
	 */
	private int index = 1;

	private Activity mActivity;

	public static FirebasePush getInstance() {
		if (ins == null) {
			ins = new FirebasePush();
		}

		return ins;
	}


	public void init(Activity activity) {
		mActivity = activity;

		// Covers the case where the app was launched by tapping a push notification.
		if (null != mActivity.getIntent()){
			parsePushMsg(mActivity.getIntent());
		}
	}

	public void onPause(Activity activity) {
		
	}


	public void onResume(Activity activity) {
	
	}

	public void onNewIntent(Intent intent){
		SDKLog.i("----onNewIntent-");
		parsePushMsg(intent);
	}

	private void parsePushMsg(Intent intent){
		Bundle extras = intent.getExtras();
		if(extras!=null && extras.size()>0){
			for(String key: extras.keySet()){
				SDKLog.i("===============>k:"+key+"，v:"+extras.get(key));
			}
			if(extras.containsKey("alert") && extras.containsKey("payload")){
				final PushMessage msg = new PushMessage();
				msg.alert = extras.getString("alert");
				msg.typushid = extras.getString("typushid");
				msg.payload = extras.getString("payload");
				// State defaults to 0 when the extra is absent.
				msg.state = extras.getInt("state", 0);
				msg.extra = extras.getString("extra");
				msg.packageName = SDKWrapper.getInstance().getPackageName();

				try{
					final JSONObject tyJson = new JSONObject();
					tyJson.put("pushType", "firebasepush");
					tyJson.put("olapId", extras.getString("olapId"));
					tyJson.put("docmId", extras.getString("docmId"));
					tyJson.put("typushid", msg.typushid);
					tyJson.put("pushTime", extras.getString("pushTime"));
					// Each new push restarts the counter. With 10-second ticks and the index > 18
					// cap, the wait ends after about three minutes even if no one logs in.
					index = 1;
					// Poll every 10 seconds until a user is logged in or the attempts run out, then send the feedback
					Observable.interval(0, 10, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<String>>() {
						@Override
						public Observable<String> call(Long aLong) {
							// The uid is read again on every tick, so a login that happens during
							// the wait is picked up on the next tick.
							return Observable.just(SDKWrapper.getInstance().getUid());
						}
					}).takeUntil(new Func1<String, Boolean>() {
						@Override
						public Boolean call(String uid) {
							// && binds tighter than ||. The report is therefore sent when (uid is
							// non-empty and not "0") or the counter exceeds 18. A uid of "0"
							// counts as not logged in.
							if (!TextUtils.isEmpty(uid) && !uid.equals("0") || index > 18) {
								TYPushManager.getInstance().feedbackJson(msg.typushid, "602", tyJson);
							}
							// The same condition ends the stream, so the report is sent once per
							// push message.
							return !TextUtils.isEmpty(uid) && !uid.equals("0") || index > 18;
						}
					}).subscribe(new Subscriber<String>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							SDKLog.e(e.getMessage(), e);
						}

						@Override
						public void onNext(String s) {
							SDKLog.i("feedbackJson tryToFeedToken index " + index++);
						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * mActivity comes from init, so init must have run before an ACTION_GET_LANGUAGE command. Any
	 * other action is ignored.
	 */
	public void command(String extendsInfo, SDKCallBack.Extend callback) {
		JSONObject json;
		try {
			json = new JSONObject(extendsInfo);
			String action = json.optString("action");
			if (action.equals(ACTION_GET_LANGUAGE)) {
				String language = json.optString("localLanguage");
				// The language is stored under the "firebasepush" tag.
				Util.setLanguage(mActivity,"firebasepush",language);
				SDKLog.i(" language is :" + language);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
