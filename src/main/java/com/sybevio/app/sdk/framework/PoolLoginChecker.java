/*
 * Verifies a channel SDK login with a remote server. startCheck shows a loading dialog and then
 * works on a background thread: it builds the request URL from configuration, posts the fields
 * from collectParameters as one JSON string under the key data, and parses the reply. A code of 1
 * copies the server-issued fields back into the shared PoolLoginInfo and calls onLoginSuccess. Any
 * other code, or any exception, calls onLoginFailed. Listener callbacks run on that worker thread,
 * and the dialog is dismissed after either outcome.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

public class PoolLoginChecker {

    /**
     * Read by collectParameters and then overwritten from the server reply, so the caller's object
     * is updated in place.
     */
    private PoolLoginInfo loginInfo;
    private PoolLoginListener poolLoginListener;

    public PoolLoginChecker(PoolLoginInfo info, PoolLoginListener listener) {
        loginInfo = info;
        poolLoginListener = listener;
    }

    /**
     * If a getter or device-info call throws, the error is logged and the keys already added are
     * still sent, because the JSON object is serialized after the catch.
     */
    private HashMap<String, String> collectParameters() {
        JSONObject data = new JSONObject();
        try {
            data.put("gameSimpleName", loginInfo.getGameSimpleName());//游戏缩写
            data.put("sdkSimpleName", loginInfo.getSdkSimpleName());//渠道缩写
            data.put("sdkVersionCode", loginInfo.getSdkVersionCode());//渠道版本号
            data.put("openId", loginInfo.getOpenID());//用户唯一标识
            data.put("sign", loginInfo.getToken());//SDK验真接口返回验真唯一标识
            data.put("timestamp", loginInfo.getTimestamp());//SDK接口返回时间戳
            data.put("userType", loginInfo.getUserType());//用户分类
            data.put("other", loginInfo.getOther());//游戏自定义字段

            data.put("", Installation.reportDeviceId(PoolSdkHelper.context));
            data.put("", PoolReport.GetNetworkType());
            data.put("", PoolReport.getVersion());
            data.put("", PoolReport.getPhoneResolution());
            data.put("imei", PoolUtils.getIMEI(PoolSdkHelper.context));//IMEI
            data.put("", PoolSdkConfig.getConfigByKey("channelparameter1"));
            data.put("", PoolSdkConfig.getConfigByKey("channelparameter2"));
            data.put("", PoolReport.getBuildInfo() + "|" + PoolReport.getBuildInfo3());
        } catch (Exception e) {
            PoolSdkLog.logError("collect Parameters error", e);
        }

        // The whole JSON object travels as a single form value named data.
        HashMap<String, String> params = new HashMap<>();
        params.put("data", data.toString());
        PoolSdkLog.logInfo("Post data:" + data.toString());
        return params;
    }

    /**
     * Returns at once; the result arrives only through the listener.
     */
    public void startCheck() {
        PoolSdkDialog.showLoadingDialog(PoolSdkHelper.context, PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG);

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = PoolSdkConfig.getConfigByKey("logincheckurl");
                String backUrl;
                //去掉末尾的‘/’
                if (url.substring(url.length() - 1).equals("/")) {
                    backUrl = url.substring(0, url.length() - 1);
                } else {
                    backUrl = url;
                }
                String loginCheckUrl = String.format("", backUrl, PoolSdkConfig.getConfigByKey("gamesimplename"),
                        PoolSdkConfig.getConfigByKey("sdksimplename"), PoolSdkConfig.getConfigByKey("sdkversioncode"));
                PoolSdkLog.logError("loginCheckUrl:" + loginCheckUrl);
                //登陆验真
                PoolReport.reportEventWithEventType("SDKLoginSuccess&&startLoginCheck");
                try {
                    // Blocking network call, which is why startCheck runs this body on its own
                    // thread rather than the caller's.
                    String strResult = OkHttpClientManager.getInstance().reportPost(loginCheckUrl, collectParameters());
                    PoolSdkLog.logInfo("" + strResult);
                    // getInt and getString throw JSONException when a key is absent, which sends a
                    // malformed reply to the catch and onLoginFailed.
                    JSONObject retJson = new JSONObject(strResult);
                    int result = retJson.getInt("code");
                    // The message is stored before the code is checked, so the failure branch can
                    // report it.
                    loginInfo.setMsg(retJson.getString("message"));
                    if (result == 1) {
                        PoolSdkLog.logInfo("" + retJson.toString());
                        String serverSign = retJson.getString("serverSign");//服务器验真标识
                        String other = retJson.getString("other");//游戏自定义字段
                        String openId = retJson.getString("openId");//用户唯一标识
                        // chatLog is optional. When present it replaces any earlier CHAT_LOG value
                        // in the SHARE_APP_TAG preferences, and commit writes it synchronously.
                        if (!retJson.isNull("chatLog")) {
                            String chatLog = retJson.getString("chatLog");
                            SharedPreferences preferences = PoolSdkHelper.context.getSharedPreferences("SHARE_APP_TAG", Context.MODE_PRIVATE);
                            preferences.edit().putString("CHAT_LOG", chatLog).commit();
                        }
                        // Order requests in PoolPayCreateOrder send this value as userId, so they
                        // carry the id from the most recent successful check.
                        PoolReport.open_id = openId;
                        String timestamp = retJson.getString("timestamp");//时间戳
                        String userType = retJson.getString("userType");//用户类型
                        loginInfo.setTimestamp(timestamp);
                        loginInfo.setServerSign(serverSign);
                        loginInfo.setOther(other);
                        loginInfo.setOpenId(openId);
                        loginInfo.setUserType(userType);
                        // The success event is reported even when no listener is set.
                        if (poolLoginListener != null) {
                            poolLoginListener.onLoginSuccess(loginInfo);
                        }
                        PoolReport.reportEventWithEventType("loginCheckSuccess");//登陆验真成功
                    } else {
                        // The failure report is sent only when a listener is set.
                        if (poolLoginListener != null) {
                            poolLoginListener.onLoginFailed("loginCheckFailed" + "|" + loginInfo.getMsg());
                            PoolReport.reportLoginCheckOrCreateOrderFailed("login_check", loginInfo.getMsg());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (poolLoginListener != null) {
                        poolLoginListener.onLoginFailed("loginCheckFailed" + "|" + e.toString());
                        PoolReport.reportLoginCheckOrCreateOrderFailed("login_check", e.getMessage());
                    }
                } finally {
                    // Runs after either callback has returned, so the loading dialog is still
                    // showing while the listener runs.
                    PoolSdkDialog.dismissLoadingDialog();
                }
            }
        }).start();
    }

}
