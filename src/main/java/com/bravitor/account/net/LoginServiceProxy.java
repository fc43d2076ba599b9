/*
 * Sends account, verification, sharing and notice requests to the remote user and pay services on
 * new threads, and hands each outcome to an Android Handler as a Message. Each endpoint method
 * fixes a URL, a numeric type and a caller tag, then calls one of three workers. httpRequst posts
 * a signed form body built by buildRequestBody, httpRequstPOST posts the raw JSON, and
 * httpRequstGET sends no body. Every worker fills a JsonResult with the type, the caller and
 * either the server status and content or a local error code, then sends it with msg.what set to
 * AppConfig.HTTP_SERVER_CALLBACK_CODE and the current fragment stored in the Bundle under
 * "activity". The singleton keeps the Context and Handler from its first creation, while ext_json
 * is rebuilt on every getInstance call.
 */
package com.bravitor.account.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.ui.BaseFragment;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.security.GlobalSecurityUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * 代理类，对外公布接口。
 *
 */
public class LoginServiceProxy {
	public final static String ENCODE = "UTF-8";

	private static LoginServiceProxy sInstance = null;

	private Handler mainThreadHandler = null;
	private Context mContext = null;
	/**
	 * Static, so every request made through any reference uses the value from the latest
	 * getInstance call.
	 */
	private static String ext_json = "";

	/**
	 * Read by the worker thread only when it sends its message, so calling setCurFragment while a
	 * request is in flight changes which fragment goes with that reply.
	 */
	private BaseFragment mCurFragment = null;

	private LoginServiceProxy(Context context, Handler handler) {
		mainThreadHandler = handler;
		mContext = context;
	}

	/**
	 * ext_json is refreshed on every call, but once the instance exists the context and handler
	 * passed later are ignored.
	 */
	public static LoginServiceProxy getInstance(Context context, Handler handler) {
		ext_json = PackageUtils.buildExt(context);

		if (sInstance == null) {
			synchronized (LoginServiceProxy.class) {
				sInstance = new LoginServiceProxy(context, handler);
			}
		}
		return sInstance;
	}

	public void setCurFragment(BaseFragment fragment) {
		mCurFragment = fragment;
	}

	/**
	 * The handler tells replies apart by type: 0 login, 1 regist, 2 retrieve, 4 quickRegister, 5
	 * getCode, 6 bindGameUserId, 7 deviceActive, 9 to 13 for the v3 calls below.
	 */
	public void login(String json, String caller) {
		httpRequst(json, "https://user.game-portal.example/usr/login.do", 0, caller, mainThreadHandler);
	}

	public void quickRegister(String json){
		httpRequst(json, "https://user.game-portal.example/usr/registOne.do", 4, "quickRegister", mainThreadHandler);
	}

	public void deviceActive(String json){
		httpRequst(json, "https://pay.game-portal.example/pay/initalVerify.do", 7, "deviceActive", mainThreadHandler);
	}

	/**
	 * 此处包装了一层名称为getCode的方案，结果发送到传入的handler。
	 * @param json
	 */
	public void getCode(String json, Handler handler){
		// Unlike the other endpoints, the reply goes to the given handler; if that handler is
		// null, the request still runs but no message is sent.
		httpRequst(json, "https://user.game-portal.example/common/sendVerifyCode.do", 5, "getCode", handler);
	}

	public void bindGameUserId(String json){
		httpRequst(json, "https://user.game-portal.example/usr/bindGame.do", 6, "bindGameUserId", mainThreadHandler);
	}

	/**
	 * The signature covers the unencoded appID, json and ext_json joined by "&" (appID 100, json
	 * {} and empty ext give "100&{}&"), while the body carries URL-encoded json, ext and sign and
	 * an unencoded appID.
	 */
	public String buildRequestBody(String json) {
		String sourceSign = AccountUtils.getAPPID() + "&" + json + "&" + ext_json;
		String sign = GlobalSecurityUtils.getSign(sourceSign, GlobalUtils.getOpenKey());

		HashMap params = new HashMap();
		try {
			params.put("appID", AccountUtils.getAPPID());
			params.put("json",  URLEncoder.encode(json,ENCODE));
			params.put("ext", URLEncoder.encode(ext_json,ENCODE));
			params.put("sign", URLEncoder.encode(sign, ENCODE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return toParamsString(params);
	}

	/**
	 * Values are joined in HashMap iteration order, not insertion order, without further encoding.
	 * The last "&" is cut off, so {a=1, b=2} becomes "a=1&b=2&" and then "a=1&b=2". An empty map
	 * gives substring(0, -1), which throws.
	 */
	public static String toParamsString(HashMap param){
		StringBuffer sb = new StringBuffer();

		Set<String> keys = param.keySet();
		for (String s : keys) {
			sb.append(s + "=" + param.get(s));
			sb.append("&");
		}
		return sb.toString().substring(0, sb.length() - 1);
	}

	public void httpRequst(final String json, final String requstUrl,
						   final int type, final String caller, final Handler threadHandler) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Left null when building the URL or opening the connection fails, which is why
				// the finally block checks it before disconnecting.
				HttpURLConnection connection = null;
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> result = new JsonResult<>();
				result.setType(type);
				result.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(8000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.connect();

					// The caller's json is parsed before the body is written, so text that is not
					// a JSON object throws here and takes the error path without any body being
					// sent.
					result.setRequestData(new JSONObject(json));

					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					String body = buildRequestBody(json);
					// writeBytes keeps only the low eight bits of each char, which suits the
					// percent-encoded json, ext and sign values.
					out.writeBytes(body);
					out.flush();
					out.close();
					// HttpURLConnection throws an IOException here for error statuses, so those
					// replies also end in the catch block.
					InputStream in = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							in));
					StringBuilder response = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						response.append(line);
					}
					String bodyString = response.toString();
					JSONObject jsonObject = new JSONObject(bodyString);
					// The code is set first because isSuccess is then asked about it. content
					// becomes data on success and the message otherwise. Without statusCode,
					// isSuccess sees JsonResult's default code.
					if (jsonObject.has("statusCode")) {
						result.setCode(jsonObject.getInt("statusCode"));
					}
					if (jsonObject.has("content")) {
						if (result.isSuccess()) {
							result.setData(jsonObject.getString("content"));
						} else {
							result.setMessage(jsonObject.getString("content"));
						}
					}
				} catch (Exception e) {
					int errorCode = ErrorCode.getErrorCode(mContext);
					result.setCode(errorCode);
					result.setMessage(ErrorCode.ErrorDescMap.get(errorCode));
				} finally {
					// Runs after both success and failure, so every request with a non-null
					// handler yields exactly one message; the connection is closed only after the
					// message is queued.
					if (threadHandler != null) {
						msg.obj = result;
						Bundle data = new Bundle();
						data.putSerializable("activity", mCurFragment);
						msg.setData(data);
						threadHandler.sendMessage(msg);
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}

		});
		thread.start();
	}



	public void regist(String json) {
		httpRequst(json, "https://user.game-portal.example/usr/regist.do", 1,"regist", mainThreadHandler);
	}

	public void retrieve(String json) {
		httpRequst(json, "https://user.game-portal.example/usr/resetPasswd.do", 2,"retrieve", mainThreadHandler);
	}
	/**
	 *实名认证的提交信息
	 */
	public void submit(String json) {
		httpRequstPOST(json, "https://user.game-portal.example/api/v3/user/identity/submit",
				9,"realname", mainThreadHandler);
	}
	/**
	 *获取验证码
	 */
	public void getVerifi(String json) {
		httpRequstPOST(json, "https://user.game-portal.example/api/v3/user/verify/code",
				10,"realname", mainThreadHandler);
	}
	/**
	 *注册账号
	 */
	public void telRigist(String json) {
		httpRequstPOST(json, "https://user.game-portal.example/api/v3/user/register/phone",
				11,"realname", mainThreadHandler);
	}
	/**
	 *分享游戏
	 */
	public void toShare() {
		httpRequstGET("https://user.game-portal.example/api/v3/app/info/invitation" + "?appID=" + AccountUtils.getAPPID(),
				12,"share", mainThreadHandler);
	}

	/**
	 *获取公告、活动信息
	 */
	public void getAnnouncement() {
		httpRequstGET("https://user.game-portal.example/api/v3/app/notice" + "?appID=" + AccountUtils.getAPPID(),
				13,"announcement", mainThreadHandler);
	}
	/**
	 * Sends json as UTF-8 bytes with no appID, ext or signature and does not store requestData.
	 * Any status other than 200 only logs, so the handler gets a result with just the type, the
	 * caller and JsonResult's default code.
	 */
	public void httpRequstPOST(final String json, final String requstUrl,
							   final int type, final String caller, final Handler threadHandler){
		Thread  thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> result = new JsonResult<String>();
				result.setType(type);
				result.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(8000);
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.connect();

					DataOutputStream out = new DataOutputStream(connection.getOutputStream());
					out.write(json.getBytes(ENCODE));
					out.flush();
					out.close();

					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						StringBuilder response = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						String bodyString = response.toString();
						JSONObject jsonObject = new JSONObject(bodyString);
						if (jsonObject.has("statusCode")) {
							result.setCode(jsonObject.getInt("statusCode"));
							// The whole body is stored first, so data still holds the full
							// response when content is missing; a successful content then
							// overwrites it.
							result.setData(bodyString);
						}
						if (jsonObject.has("content")) {
							if (result.isSuccess()) {
								result.setData(jsonObject.getString("content"));
							} else {
								result.setMessage(jsonObject.getString("content"));
							}
						}
					} else {
						// Only the stream object is logged; the error body is never read.
						InputStream in = connection.getErrorStream();
						Log.e("hz", "connection.getErrorStream(): "+in);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("hz", "httpRequst exception : " + e.getMessage());
					int errorCode = ErrorCode.getErrorCode(mContext);
					result.setCode(errorCode);
					result.setMessage(ErrorCode.ErrorDescMap.get(errorCode));
				} finally {
					if (threadHandler != null) {
						msg.obj = result;
						Bundle data = new Bundle();
						data.putSerializable("activity", mCurFragment);
						msg.setData(data);
						threadHandler.sendMessage(msg);
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
		thread.start();
	}
	/**
	 * GET with the query already in the URL; it sets no output or cache flags and follows the same
	 * status, content and finally handling as httpRequstPOST.
	 */
	public void httpRequstGET(final String requstUrl, final int type, final String caller, final Handler threadHandler){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				Message msg = new Message();
				msg.what = AppConfig.HTTP_SERVER_CALLBACK_CODE;
				JsonResult<String> result = new JsonResult<String>();
				result.setType(type);
				result.setCaller(caller);

				try {
					URL url = new URL(requstUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(20000);
					connection.setReadTimeout(8000);
					connection.connect();

					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						StringBuilder response = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							response.append(line);
						}
						String bodyString = response.toString();
						JSONObject jsonObject = new JSONObject(bodyString);
						if(jsonObject.has("statusCode")){
							result.setCode(jsonObject.getInt("statusCode"));
							result.setData(bodyString);
						}
						if(jsonObject.has("content")){
							if (result.isSuccess()){
								Object content = jsonObject.get("content");
								// equals(null) is true only for JSONObject.NULL, so a JSON null
								// content gives empty data. Any other content must be a JSON
								// object, because getJSONObject throws on a string or array and
								// sends the result to the error path.
								if (content.equals(null)){
									result.setData("");
								}else{
									result.setData(jsonObject.getJSONObject("content").toString());
								}
							}else{
								result.setMessage(jsonObject.getString("content"));
							}
						}
					}else{
						InputStream in = connection.getErrorStream();
						Log.e("hz", "connection.getErrorStream(): "+in);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("hz", "httpRequst exception : " + e.getMessage());
					int errorCode = ErrorCode.getErrorCode(mContext);
					result.setCode(errorCode);
					result.setMessage(ErrorCode.ErrorDescMap.get(errorCode));
				} finally {
					if (threadHandler != null) {
						msg.obj = result;
						Bundle data = new Bundle();
						data.putSerializable("activity", mCurFragment);
						msg.setData(data);
						threadHandler.sendMessage(msg);
					}
					if (connection != null) {
						connection.disconnect();
					}

				}
			}
		});
		thread.start();
	}
}
