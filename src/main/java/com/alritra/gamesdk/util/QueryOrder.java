/*
 * Polls the platform server for the state of one payment order and reports the outcome through pay
 * callbacks and dialogs. Each of the two query methods stores the order id, pay type and pay data
 * in fields, picks a poll period from the network type and resets the counters. It then either
 * answers at once for CP integrations or starts an RxJava interval stream. Each tick calls doQuery
 * for a server request, and parseQueryInfo judges each reply and passes it to queryResult, which
 * enriches it, shows dialogs and fires callbacks. parseQueryInfo's return value decides, through
 * takeUntil, whether polling stops.
 */
package com.alritra.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.pay.model.response.OrderQueryResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.OnErrorFailedException;
import rx.functions.Func1;

/**
 * One instance runs at most one polling stream at a time, because each query method cancels the
 * previous subscription before it stores the new one.
 */
public class QueryOrder {

	/**
	 * mOrderId and mPayType are read again on every tick, so a later query call on this object
	 * changes what a running stream asks for.
	 */
	private String mOrderId = "";
	private int querynums = 1;// 查询的次数，默认1
	private int interval = 2;// 每次查询的时间间隔默认2秒，wifi连接时设置为2，否则设置为1
	/**
	 * The timeout in parseQueryInfo is measured from this value, which each query method resets.
	 */
	private long start = System.currentTimeMillis();// 开始查询的时间
	private long maxtime = 10 * 60 * 1000;// 查询的最长时间默认为10分钟
	private String mPayType = "";
	/**
	 * Shared by getCPJson and queryResult; it stays null until a query method has run.
	 */
	private PayEventData.PayData payData = null;

	/**
	 * Undoes both things a poll can leave behind, the waiting dialog and the live subscription;
	 * with neither present it does nothing.
	 */
	public void abortQuery() {
		if(waitingDialog != null && waitingDialog.isShowing())
			waitingDialog.dismiss();
		if(query != null && !query.isUnsubscribed())
			query.unsubscribe();
	}
	public interface OrderListener{
		void onTimeOut(PayEventData.PayData data);
	}
	/**
	 * Created only by queryResult for code 2, and reused while it is still showing.
	 */
	private Dialog waitingDialog = null;
	private OrderListener orderListener = null;
	private Subscription query = null;

	/**
	 * data.orderInfo must be non-null, because its ids are read before anything else. A null data
	 * throws before any field changes.
	 */
	public synchronized void queryOrderStatus(PayEventData.PayData data) {
		if(data == null)
			throw new OnErrorFailedException(new NullPointerException("paydata == null"));

		this.payData = data;
		this.mOrderId = data.orderInfo.platformOrderId;
		this.mPayType = data.orderInfo.chargeType;

		// 激活事件打点
		JSONObject obj = new JSONObject();
		// The "109" report is sent before polling starts; a JSON failure is only printed and the
		// query goes on.
		try {
			obj.put("orderId", mOrderId);
			obj.put("payType", mPayType);
			obj.put("prodId", data.payReq.prodId);
			LogManager.getInstance().reportJsonLog(
					"109", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reset so that the first doQuery call makes querynums 1.
		querynums = 0;
		// No active network counts as not Wi-Fi, so the period becomes 1 second.
		if (isWifi()) {
			interval = 2;
		} else {
			interval = 1;
		}
		start = System.currentTimeMillis();

		// In CP mode nothing is polled. A null from getCPJson means it has already reported code
		// 1, so the code 0 callback is skipped.
		if(SDKWrapper.getInstance().isForCP()){//cp接入需要回调
			String back = getCPJson();
			if(!TextUtils.isEmpty(back))SDKCallBacks.getIns().getPayCallBack().callback(0,back);
			return;//不需要我们自己查询，返回等待cp的查询回调
		}

		// The period is read once here, and the first tick fires at once. Later doubling of
		// interval in doQuery does not change this stream's rate. Ticks that arrive while
		// downstream is busy are dropped. A query still running on this object is cancelled first.
		if (query != null) query.unsubscribe();
		query = Observable.interval(0, interval, TimeUnit.SECONDS)
				.flatMap(new Func1<Long, Observable<JSONObject>>() {
					@Override
					public Observable<JSONObject> call(Long tick) {
						return QueryOrder.this.doQuery(tick, mOrderId, mPayType);
					}
				})
				.takeUntil(new Func1<JSONObject, Boolean>() {
					@Override
					public Boolean call(JSONObject s) {
						// A true result lets takeUntil pass this reply and then complete, which
						// stops the interval ticks; false keeps polling.
						return parseQueryInfo(s);
					}
				})
				.onBackpressureDrop()
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// An error ends the stream: the waiting dialog closes and the game gets code -2,
						// as when maxtime passes.
						SDKLog.e(e.getMessage(),e);
						abortQuery();
						SDKCallBacks.getIns().getPayCallBack().callback(-2,null);
					}

					@Override
					public void onNext(JSONObject s) {
						// querynums counts doQuery calls, which can run ahead of the replies that
						// have arrived.
						SDKLog.i("查询订单第:[" + querynums + "]次");
					}
				});
	}

	/**
	 * Same polling as queryOrderStatus, but the ids are passed in directly. payData is built from
	 * productId alone, so getCPJson and queryResult merge no order details and results go to the
	 * global pay callback.
	 */
	public synchronized void queryGoogleplayOrderStatus(String mOrderId, String mPayType, String productId) {
		// The parameters shadow the fields of the same names, so the fields must be written
		// through this.
		this.mOrderId = mOrderId;
		this.mPayType = mPayType;
		payData = new PayEventData.PayData();
		payData.payReq = new PayEventData.PayReq();
		payData.payReq.prodId = productId;
		payData.payReq.pay = SDKCallBacks.getIns().getPayCallBack();
		payData.productInfo = new ProductInfo();
		payData.productInfo.prodId = productId;
		payData.orderInfo = new OrderInfo();
		// With an empty "result" object here, queryResult's optString calls return "" for leftCoin
		// and consumeCoin.
		payData.obj = "{\"result\":{}}";

		// 激活事件打点
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderId", this.mOrderId);
			obj.put("payType", this.mPayType);
			obj.put("productId", productId);
			LogManager.getInstance().reportJsonLog(
					"109", obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		querynums = 0;
		if (isWifi()) {
			interval = 2;
		} else {
			interval = 1;
		}
		start = System.currentTimeMillis();

		if(SDKWrapper.getInstance().isForCP()){//cp接入需要回调
			String back = getCPJson();
			if(!TextUtils.isEmpty(back))SDKCallBacks.getIns().getPayCallBack().callback(0,back);
			return;//不需要我们自己查询，返回等待cp的查询回调
		}

		if (query != null) query.unsubscribe();
		query = Observable.interval(0, interval, TimeUnit.SECONDS)
				.flatMap(new Func1<Long, Observable<JSONObject>>() {
					@Override
					public Observable<JSONObject> call(Long tick) {
						// QueryOrder.this reads the fields, not the parameters, so each tick sees
						// their current values.
						return QueryOrder.this.doQuery(tick, QueryOrder.this.mOrderId, QueryOrder.this.mPayType);
					}
				})
				.takeUntil(new Func1<JSONObject, Boolean>() {
					@Override
					public Boolean call(JSONObject s) {
						return parseQueryInfo(s);
					}
				})
				.onBackpressureDrop()
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						SDKLog.e(e.getMessage(),e);
						abortQuery();
						SDKCallBacks.getIns().getPayCallBack().callback(-2,null);
					}

					@Override
					public void onNext(JSONObject s) {
						SDKLog.i("查询订单第:[" + querynums + "]次");
					}
				});
	}

	private String getCPJson(){
		try {
			JSONObject json = new JSONObject();
			JSONObject myRet = new JSONObject();
			// The "orderId" key carries payReq.appInfo here, while payType comes from the mPayType
			// field.
			myRet.put("orderId",payData.payReq.appInfo);
			myRet.put("userId",""+ SDKWrapper.getInstance().getUid());
			myRet.put("prodId",payData.payReq.prodId);
			myRet.put("payType",mPayType);
			json.put("result",myRet);
			return json.toString();
		} catch (JSONException e) {
			SDKLog.e(e.getLocalizedMessage(),e);
			// This failure is reported as code 1, and the null return keeps the caller from also
			// sending code 0.
			SDKCallBacks.getIns().getPayCallBack().callback(1,"{\"reason\":\"-1\",\"info\":\"exception\"}");
		}
		return null;
	}

	/**
	 * 统计查询返回结果，返回true，则取消订阅者订阅事件
	 *
	 * @param recvFromNetwork 平台服务器返回的结果
	 * @return 是否停止查询
	 */
	private Boolean parseQueryInfo(JSONObject recvFromNetwork) {
		// The timeout is checked only when a reply arrives. With the default 600000 ms and a 2 s
		// period, about 300 "process" replies pass before this branch ends polling with code -2.
		if ((System.currentTimeMillis() - start) > maxtime) {
			if(orderListener != null)orderListener.onTimeOut(payData);
			SDKLog.i("查询订单-------超时停止--------");
			SDKCallBacks.getIns().getPayCallBack().callback(-2,null);
			return true;
		}

		String from = recvFromNetwork.toString();
		// The raw reply is handed to Util.renewAuthorCode before it is parsed, on every reply.
		Util.renewAuthorCode(from);
		OrderQueryResult ret = new OrderQueryResult().parse(from);
		try {
			// A missing or non-zero result is reported as code 1, with the reply's info when it has no
			// query info, and stops polling.
			if (ret == null || ret.queryInfo == null || ret.getCode() != 0) {
				SDKLog.e(ret.getInfo());
				if (ret.queryInfo == null) {
					ret.queryInfo = new QueryInfo();
					ret.queryInfo.info = ret.getInfo();
				}
				queryResult(1,from,ret.queryInfo);
				return true;
			} else {
				// "success" maps to code 0 and stops, "fail" and "bug" map to 1 and stop, and
				// "process" or any other action maps to 2 and keeps polling. For example, an
				// action of "pending" gives code 2.
				String action = ret.queryInfo.action;
				if ("success".equals(action)) {
					//完成&&支付成功
					queryResult(0,from,ret.queryInfo);
					return true;
				} else if ("fail".equals(action)) {
					//完成&&支付失败
					queryResult(1,from,ret.queryInfo);
					return true;
				} else if ("process".equals(action)) {
					//未完成
					queryResult(2,from,ret.queryInfo);
					return false;
				} else if ("bug".equals(action)) {
					//完成&&出现bug
					queryResult(1,from,ret.queryInfo);
					return true;
				} else {
					//未完成
					queryResult(2,from,ret.queryInfo);
					return false;
				}
			}
		} catch (Exception e) {
			// Any exception from parsing or from queryResult is logged and yields false, so
			// polling continues.
			SDKLog.e(e.getLocalizedMessage(),e);
		}
		return false;
	}

	/**
	 * self is the interval tick index and is only logged.
	 */
	private Observable<JSONObject> doQuery(long self, String orderid, String paytype) {
		querynums++;
		// With the Wi-Fi period of 2, the tenth call raises interval to 4 and the twentieth to 8.
		if (querynums % 10 == 0)
			interval *= 2;

		SDKLog.i("try to query order state:[" + self + "]");
		return PayNetMsgCenter.getIns().queryOrder(orderid, paytype);
	}

	/**
	 * Returns true only when the active network's type is TYPE_WIFI.
	 */
	private boolean isWifi() {
		ConnectivityManager conn = (ConnectivityManager) SDKWrapper.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		if (netInfo == null) {
			return false;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 回调支付结果，并在查询结果中添加订单信息
	 * code = 0: 支付成功
	 * code = 1: 支付失败
	 * code = 2: 正在查询
	 */
	private void queryResult(int code, String msg, QueryInfo info) {
		// The time stamp uses the device's default time zone.
		SDKLog.e("queryResult code:[" + code + "]");
		String nowDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
				.format(new Date());
		try {

			SDKLog.d("orderinfo ===>"+payData.obj.toString());
			// orderResult comes from payData.obj's "result" object, and the reply's own "result"
			// object gets a "consumemo" block added beside the server's fields.
			JSONObject orderResult = new JSONObject(payData.obj.toString()).optJSONObject("result");
			JSONObject recvResult = new JSONObject(msg);
			JSONObject recvData = recvResult.getJSONObject("result");

			JSONObject jsobj2Server = new JSONObject();
			jsobj2Server.put("orderId", mOrderId);
			jsobj2Server.put("leftCoin", orderResult.optString("leftCoin"));
			jsobj2Server.put("appInfo",payData.orderInfo.appInfo);
			jsobj2Server.put("appId",""+ SDKWrapper.getInstance().getAppId());
			jsobj2Server.put("userId", "" + SDKWrapper.getInstance().getUid());
			jsobj2Server.put("prodCount", payData.orderInfo.diamondCount);
			jsobj2Server.put("clientId",SDKWrapper.getInstance().getClientId());//clientId
			jsobj2Server.put("prodPrice", payData.orderInfo.chargeTotal);
			jsobj2Server.put("prodId", payData.productInfo.prodId);
			jsobj2Server.put("prodName", payData.orderInfo.buttonName);
			jsobj2Server.put("consumeCoin", orderResult.optString("consumeCoin"));
			jsobj2Server.put("payType", mPayType);
			jsobj2Server.put("time", nowDate);

			recvData.put("consumemo", jsobj2Server);

			recvResult.put("result", recvData);
			msg = recvResult.toString();
		} catch (JSONException e) {
			// If any step fails, msg keeps the raw server reply and the callbacks below still
			// fire.
			SDKLog.e(e.getLocalizedMessage(),e);
		}

		// Success sends the "107" report, closes the waiting dialog and goes to the global pay
		// callback.
		if (code == 0) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("mOrderId", mOrderId);
				obj.put("mPayType", mPayType);
				obj.put("prodId", payData.payReq.prodId);
				LogManager.getInstance().reportJsonLog(
						"107", obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (waitingDialog != null && waitingDialog.isShowing())
				waitingDialog.dismiss();

			SDKCallBacks.getIns().getPayCallBack().callback(0,msg);
		} else if (code == 1) {
			// Failure shows a toast with info.info. Code 1 goes to payData.payReq.pay and not to
			// the global callback.
			SDKToast.Toast(info.info);

			boolean dismiss = true;
			// A "bug" action keeps the waiting dialog open and shows no fail dialog.
			if ("bug".equals(info.action)){
				dismiss = false;
			}
			if (dismiss) {
				if (waitingDialog != null && waitingDialog.isShowing())
					waitingDialog.dismiss();
				final String finalMsg = msg;
				DialogFactory.createPayFailDialog(payData, info.info, info.content, dismiss,new SDKDialog.Fail() {
					@Override
					public void onButtonClick(Dialog dialog) {
						dialog.dismiss();
						// The fail dialog's button passes the enriched message to
						// PayManager.payFailed.
						PayManager.getIns().payFailed(payData,finalMsg);
					}
					@Override
					public void onClose() {

					}
				});
			}
			payData.payReq.pay.callback(1,msg);
		} else if (code == 2) {
			// Only a "process" reply while no waiting dialog shows creates one, so later replies do
			// not stack new ones.
			if (waitingDialog == null || !waitingDialog.isShowing()){
				waitingDialog = DialogFactory.createPayWaitingDialog(payData.productInfo, info.info, info.content,null);
			}
		}
	}

	/**
	 * 设置大最大查询时间限制
	 *
	 * @param maxtime 单位：毫秒
	 */
	public void setMaxtime(long maxtime) {
		// Zero or negative values are ignored, and since parseQueryInfo reads maxtime on each
		// reply, a new limit also applies to a running poll.
		if(maxtime > 0){
			this.maxtime = maxtime;
			SDKLog.i("set max query order time limit : " + maxtime);
		}
	}

	public void setOrderListener(OrderListener orderListener) {
		// The listener is called only on timeout, with the current payData, before code -2 is
		// sent.
		this.orderListener = orderListener;
	}
}
