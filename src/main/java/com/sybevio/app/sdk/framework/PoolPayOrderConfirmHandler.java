/*
 * Confirms payments by polling an order-check URL on a timer and reporting the confirmed orders to
 * a pay listener. A single shared instance is set up through a getInstance overload that takes a
 * Context, which starts a "count_time" HandlerThread and builds a CountDownTimer.
 * startOrderConfirmOp picks the request type and listener, then restarts the timer. Each tick
 * posts a message to the worker thread, which builds a JSON body for the current type and posts it
 * to the stored URL. The response reports state-0 entries to onPaySuccess and writes the
 * still-pending query ids back to the "order_check_queryids" preferences under "queryids". The
 * no-argument getInstance sets up neither thread nor timer, so startOrderConfirmOp needs a
 * Context-based getInstance call first.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义了各种订单确认请求
 */
public class PoolPayOrderConfirmHandler {
	
	//queryOrderIds轮询 confirmIds 确认订单替身  queryreplacementIds替身轮询
	public static final int mQueryOrderIdType = 0,mConfirmIdsType = 1,mReplacementType = 2;
	
	/**
	 * Cleared by destrory, so the next Context-based getInstance builds a new instance with a
	 * fresh thread and timer.
	 */
	private static PoolPayOrderConfirmHandler mPoolPayOrderConfirmHandler;
	/**
	 * Read on the worker thread when each tick's message is handled, not when the tick fires.
	 */
	private int mRequestType = mQueryOrderIdType;
	private final String poolSdkVersion = "V1_0";
	
	private HandlerThread mCountTimeHandlerThread;
	private Handler mCountTimeHandler;
	
	private CountDownTimer mCountDownTimer;
	
	/**
	 * mConfirmQueryIds is set through setConfirmIdsStr and is sent only for mConfirmIdsType.
	 */
	private String mRequestOrderCheckUrl,mConfirmQueryIds;
	
	/**
	 * Milliseconds handed to CountDownTimer and compared on each getInstance call to decide
	 * whether the timer is rebuilt.
	 */
	private int mTotalTime,mIntervalTime;
	private Context mContext;
	private PoolPayListener mPoolPayListener;
	private PoolPayOrderConfirmHandler(){
	}
	
	public static synchronized PoolPayOrderConfirmHandler getInstance(){
		if (mPoolPayOrderConfirmHandler == null) {
			mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
		}
		return mPoolPayOrderConfirmHandler;
	}
	
	/**
	 * Uses the URL saved under "orderCheckUrl" in the same preferences file; if nothing is saved
	 * it is "", and every tick then sends nothing.
	 */
	public static synchronized PoolPayOrderConfirmHandler  getInstance(Context context,int totaltime,int intervalTime){
		SharedPreferences sharedPreferences = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
		String orderUrl = sharedPreferences.getString("orderCheckUrl", "");
		return getInstance(context, orderUrl, totaltime, intervalTime);
	}
	
	public static synchronized PoolPayOrderConfirmHandler  getInstance(Context context, String mOrderCheckUrl, int totaltime, int intervalTime){
		// Only the first call creates the worker thread; later calls just replace the context used
		// for preferences and device id.
		if (mPoolPayOrderConfirmHandler == null) {
			mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
			mPoolPayOrderConfirmHandler.mContext = context;
			mPoolPayOrderConfirmHandler.initOrderRequestHandler();
		}else{
			mPoolPayOrderConfirmHandler.mContext = context;
		}
		
		// The timer is rebuilt only when none exists or the times differ, so repeated calls with
		// 1500 and 1100 keep the first timer.
		if (mPoolPayOrderConfirmHandler.mCountDownTimer == null || totaltime != mPoolPayOrderConfirmHandler.mTotalTime 
				|| intervalTime != mPoolPayOrderConfirmHandler.mIntervalTime) {
			mPoolPayOrderConfirmHandler.mTotalTime = totaltime;
			mPoolPayOrderConfirmHandler.mIntervalTime = intervalTime;
			mPoolPayOrderConfirmHandler.initCountTime();
		}
		PoolSdkLog.logInfo("totalTime:" + totaltime);
		
		// Overwritten on every call, even with an empty string, which blocks all later requests
		// until a non-empty URL is given.
		mPoolPayOrderConfirmHandler.mRequestOrderCheckUrl = mOrderCheckUrl;
		return mPoolPayOrderConfirmHandler;
	}
	
	public void setConfirmIdsStr(String orderIds){
		mConfirmQueryIds = orderIds;
	}
	
	/**
	 * Stops the worker looper and the countdown, then drops the shared reference.
	 */
	public void destrory(){
		if (mCountTimeHandlerThread != null) {
			mCountTimeHandlerThread.quit();
		}
		
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mPoolPayOrderConfirmHandler = null;
	}
	
	public void startOrderConfirmOp(PoolPayListener listener){
		startOrderConfirmOp(listener, mReplacementType);
	}

	/**
	 * cancel then start restarts the countdown from the full total, so a repeated call does not
	 * add a second running countdown.
	 */
	public void startOrderConfirmOp(PoolPayListener listener, int confirmType){
		mRequestType = confirmType;
		mPoolPayListener = listener;
		
		// mCountDownTimer is null here unless a Context-based getInstance has run.
		mCountDownTimer.cancel();
		mCountDownTimer.start();
	}
	
	private void initOrderRequestHandler() {
		PoolSdkLog.logInfo("initOrderRequestHandler");
		mCountTimeHandlerThread = new HandlerThread("count_time");
		mCountTimeHandlerThread.start();
		
		// The handler is bound to the worker looper, so preference reads and the post call start
		// off the thread that created the timer.
		mCountTimeHandler = new Handler(mCountTimeHandlerThread.getLooper()){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				PoolSdkLog.logInfo("handleMessage:" + Thread.currentThread().getName());
				try {
					String param ="";
					// An unknown type leaves param empty, so the tick is skipped by the check
					// below.
					switch (mRequestType) {
					case mQueryOrderIdType:
						param = getQueryOrderIdsParame();
						break;
					case mConfirmIdsType:
						param = getConfirmIdsParame();
						break;
					case mReplacementType:
						param = getReplacementParame();
						break;
					default:
						break;
					}
					// Returning skips only this tick; the countdown keeps running and the next
					// tick tries again.
					if (param == null || param.length() <= 0) {
						PoolSdkLog.logError(" request param error");
						return;
					}
					
					if (mRequestOrderCheckUrl == null || mRequestOrderCheckUrl.length() <= 0) {
						PoolSdkLog.logError(" mRequestOrderCheckUrl is null");
						return;
					}
					PoolSdkLog.logInfo("request param:" + param);
					// onError is empty, so a failed request leaves the stored query ids as they
					// were.
					OkHttpClientManager.getInstance().post(mRequestOrderCheckUrl, param, new OkHttpClientManager.ResultCallback<String>() {
						
						@Override
						public void onResponse(String orderResult) {
							PoolSdkLog.logError("orderResult:" + orderResult);
							orderCheckReponseHandler(orderResult);
						}
						
						@Override
						public void onError(Request request, Exception e) {
							
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			
		};
	}
	
	private void initCountTime() {
		PoolSdkLog.logInfo("mTotalTime" + mTotalTime + "mIntervalTime" + mIntervalTime);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// CountDownTimer delivers onTick on the thread that created it, so this must run on a
		// thread with a Looper, such as the UI thread.
		mCountDownTimer = new CountDownTimer(mTotalTime, mIntervalTime) {
			
			@Override
			public void onTick(long millisuntilFinished) {
				PoolSdkLog.logInfo("millisuntilFinished:" + millisuntilFinished + Thread.currentThread().getName());
				// Only posts a message; the network work happens in the worker handler.
				mCountTimeHandler.sendEmptyMessage(0);
			}
			
			@Override
			public void onFinish() {
				PoolSdkLog.logInfo("CountTimeonFinish");
			}
		};
	}

	/**
	 * The response is read as an object keyed by query id whose values each hold a "state". State
	 * 0 is reported as a success, states 1 and 2 drop the id from the pending list, and other
	 * states keep it. Example: stored "a,b,c" and response {"a":{"state":0},"b":{"state":1}}
	 * report [{"state":0}] and save "a,c".
	 */
	private void orderCheckReponseHandler(String orderResult) {
		JSONArray success = new JSONArray();
		String queryIdStrs = getJsonQueryIds();
		// Splitting an empty store gives one empty element, so an empty store is saved back as ""
		// rather than being removed.
		String[] strings = queryIdStrs.split(",");
		List<String> queryIdList = new ArrayList<String>();
		for (String str : strings) {
			queryIdList.add(str);
		}
		PoolSdkLog.logInfo("queryIdList" + queryIdList);
		try {
			JSONObject orderJsonObject = new JSONObject(orderResult);
			Iterator<String> keysIterator = orderJsonObject.keys();
			while (keysIterator.hasNext()) {
				String key = keysIterator.next();
				String value = orderJsonObject.getString(key);
				JSONObject confirmObject = new JSONObject(value);
				int confirmState = confirmObject.getInt("state");
				switch (confirmState) {
				case 0:
					success.put(confirmObject);
					break;
				case 1:
					PoolSdkLog.logInfo("confirm order state:1");
					queryIdList.remove(key);
					break;
				case 2:
					PoolSdkLog.logInfo("confirm order state:0");
					queryIdList.remove(key);
					break;
				default:
					break;
				}
				PoolSdkLog.logInfo("getqueryidvalue" + key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			PoolSdkLog.logInfo("success:" + success.toString());
			if (success.length() > 0 && mPoolPayListener != null) {
				mPoolPayListener.onPaySuccess(success.toString());
			} else {
				PoolSdkLog.logInfo("success size 0");
			}
			
			saveUnknownQueryIds(queryIdList);
		}
	}

	/**
	 * For a non-empty list, the ids are joined with commas and the trailing comma is deleted, so
	 * [a, c] is saved as "a,c".
	 */
	private void saveUnknownQueryIds(List<String> queryIdList) {
		PoolSdkLog.logInfo("fail queryIds:" + queryIdList);
		if (mContext != null) {
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			// An empty list removes the key, so later query ticks find "" and send nothing.
			if (queryIdList.size() <= 0) {
				edit.remove("queryids");
				edit.commit();
			} else {
				StringBuilder failStrBuilder = new StringBuilder();
				for (int i = 0; i < queryIdList.size(); i++) {
					failStrBuilder.append(queryIdList.get(i));
					failStrBuilder.append(",");
				}
				failStrBuilder.deleteCharAt(failStrBuilder.length() - 1);
				edit.putString("queryids", failStrBuilder.toString());
				edit.commit();
			}
		}
	}

	private String getQueryOrderIdsParame() {
		String queryIds = getJsonQueryIds();

		// A null URL passes this check; it is caught later in handleMessage.
		if ("".equals(queryIds) || "".equals(mRequestOrderCheckUrl)) {
			PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
			return "";
		}
		JSONObject jsonQueryIdsOb = new JSONObject();
		try {
			jsonQueryIdsOb.put("queryIds", queryIds);
			jsonQueryIdsOb.put("version", poolSdkVersion);
			PoolSdkLog.logInfo("jsonQueryIdsOb:" + jsonQueryIdsOb.toString());
			return jsonQueryIdsOb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl);
		}
		return "";
	}

	/**
	 * Returns "" when there is no context or nothing is stored.
	 */
	private String getJsonQueryIds() {
		String queryIds = "";
		if (mContext != null) {
			SharedPreferences mSharedPreferences = mContext.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
			queryIds = mSharedPreferences.getString("queryids", "");
			PoolSdkLog.logInfo("queryIds:" + queryIds);
		}
		return queryIds;
	}
	
	private String getConfirmIdsParame() {
		if (mConfirmQueryIds == null || "".equals(mConfirmQueryIds) || "".equals(mRequestOrderCheckUrl)) {
			PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
			return "";
		}
		
		JSONObject jsonConfirmIdsOb = new JSONObject();
		try {
			jsonConfirmIdsOb.put("confirmIds", mConfirmQueryIds);
			jsonConfirmIdsOb.put("version", poolSdkVersion);
			PoolSdkLog.logInfo("jsonConfirmIdsOb:" + jsonConfirmIdsOb.toString());
			return jsonConfirmIdsOb.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl);
		}
		return "";
	}
	
	/**
	 * 构建补单请求参数（设备ID、渠道简称、游戏简称）
	 */
	private String getReplacementParame() {
		// The body has the form
		// {"replacement":{"di","sdk_simple_name","game_simple_name"},"version":"V1_0"}, built from
		// the device id and two config values.
		if (mContext == null) {
			return "";
		}
		String di = Installation.reportDeviceId(mContext);
		String channel = PoolSdkConfig.getConfigByKey("sdksimplename");
		String gameId = PoolSdkConfig.getConfigByKey("gamesimplename");
		
		JSONObject replacement = new JSONObject();
		JSONObject result = new JSONObject();
		try {
			replacement.put("di", di);
			replacement.put("sdk_simple_name", channel);
			replacement.put("game_simple_name", gameId);
			
			result.put("replacement", replacement);
			result.put("version", poolSdkVersion);
			return result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
}
