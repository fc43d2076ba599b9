/*
 * Runs the account operations the user-center page triggers through the bridge, on the current
 * account kept as a JSON string in the "cur_account" preference. The first getInstance(Activity,
 * Handler) creates one shared instance; later calls keep it but replace the static activity and
 * handler, so messages go to the latest caller's Handler. Results do not go straight to the
 * ServerCallback: each update or query posts a JS_CALLBACK_CODE message carrying the callback in
 * obj and a Bundle naming the "callback" method. getUserInfo also adds a JSON "param".
 */
package com.bravitor.account.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.jsbridge.ServerCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.YDLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewJsFunction {

    /**
     * Static fields are shared by every caller and overwritten by each two-argument getInstance
     * call.
     */
    public static Context mContext;
    public static Activity mActivity;
    private static WebViewJsFunction mPayJsBridgeInstance = null;
    private static Handler mHandler;

    public static WebViewJsFunction getInstance() {
        // Returns null until the two-argument getInstance has run at least once.
        return mPayJsBridgeInstance;
    }

    public static WebViewJsFunction getInstance(Activity activity,Handler mainHandler) {
        if (mPayJsBridgeInstance == null) {
            mPayJsBridgeInstance = new WebViewJsFunction(activity,mainHandler);
        }
        mHandler = mainHandler;
        mActivity = activity;
        return mPayJsBridgeInstance;
    }

    private WebViewJsFunction(Activity activity,Handler mainHandler) {
        
        mHandler = mainHandler;
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    /**
     * 关闭窗口
     * */
    public void closeWebView(ServerCallback serverCallback) {
        // Posts CLOSE_WEB_VIEW to the shared Handler, the same message
        // UserCenterWebView.sendCloseMsg sends.
        Message msg = new Message();
        msg.what = AppConfig.CLOSE_WEB_VIEW;
        mHandler.sendMessage(msg);
    }
    
    /** 切换账号 */
    public void switchAccount(ServerCallback serverCallback) {
        // Order matters. The old account is read before "cur_account" is reset, so the switch
        // callback gets its uid, password, phone and name; fields missing from the JSON arrive as
        // empty strings through optString. Then come logout, close, clearing the login
        // preferences, the callback and a fresh login. Any exception stops the remaining steps and
        // is only logged.
        try {
            // 先注销
            String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            LoginSDKActivity.logout(mActivity);
            closeWebView(serverCallback);
            
            PreferenceUtils.setPrefString("cur_account", "{}");
            PreferenceUtils.setPrefBoolean("login_status", false);
            YDAccountSwitchCallback mSwitchUserCallback = LoginSDKActivity.getSwitchUserCallback();
            if (mSwitchUserCallback != null) {
                YDAccountModel data = new YDAccountModel();
                if (userInfo != null) {
                    data.setUid(userInfo.optString("uid"));
                    data.setPassword(userInfo.optString("passwd"));
                    data.setPhoneNumber(userInfo.optString("tel"));
                    data.setAccountName(userInfo.optString("userName"));
                }
                mSwitchUserCallback.callback(data);
            }
            
            // 再登录
            LoginSDKActivity.login(mActivity, AccountUtils.getAPPID(),
                    AccountUtils.getOpenKey(),
                    LoginSDKActivity.getLoginCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新密码
     * */
    public void updatePasswd(ServerCallback serverCallback, String password) {
        // Changes the password in two places: the per-uid record under "account_password" and the
        // "cur_account" copy. The JS callback is posted only after both writes.
        try {
            String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
            YDLogger.self("update password of the current account");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("passwd", password);
            String uid = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver("account_password",uid ,userInfo);//存储用户信息
            PreferenceUtils.setPrefString("cur_account", userInfo.toString());
            
            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = AppConfig.JS_CALLBACK_CODE;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 更新手机号码
     * */
    public void updateTelephone(ServerCallback serverCallback, String telephone) {
        try {
            // Same pattern as updatePasswd, for the "tel" field.
            String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("tel", telephone);
            String uid = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver("account_password",uid ,userInfo);//存储用户信息
            PreferenceUtils.setPrefString("cur_account", userInfo.toString());
            
            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = AppConfig.JS_CALLBACK_CODE;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 更新用户账号
     * */
    public void updateUserName(ServerCallback serverCallback, String userName,String tel,String passWord) {
        try {
            // Overwrites userName, passwd and tel together, then writes the per-uid record and
            // "cur_account" and posts the JS callback. Example: with "cur_account" as
            // {"uid":"42"}, both stores end up holding uid 42 plus the three new values.
            String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            userInfo.put("userName", userName);
            userInfo.put("passwd", passWord);
            userInfo.put("tel", tel);
            
            String uid = userInfo.optString("uid");
            PreferenceUtils.setPrefJsonNoWriteOver("account_password",uid ,userInfo);//存储用户信息
            PreferenceUtils.setPrefString("cur_account", userInfo.toString());
            
            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = AppConfig.JS_CALLBACK_CODE;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            msg.setData(b);
            mHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void getUserInfo(ServerCallback serverCallback){
        try {
            // Builds the reply from the stored account plus app ID and open key. autoLogin
            // defaults to true when unset and is sent as 1 or 0, while loginStatus is always true.
            // With no stored account, the name, phone and uid come out as empty strings.
            String cur_account_info = PreferenceUtils.getPrefString("cur_account", "{}");
            JSONObject userInfo = new JSONObject(cur_account_info);
            String userName = userInfo.optString("userName");
            String tel = userInfo.optString("tel");
            String uid = userInfo.optString("uid");
            String appId = AccountUtils.getAPPID();
            String openKey = AccountUtils.getOpenKey();
            boolean autoLogin = PreferenceUtils.getPrefBoolean("auto_logined_"+uid, true);
            String platform =  "android";
            JSONObject retObject = new JSONObject();
            retObject.put("userName", userName);
            retObject.put("appID", appId);
            retObject.put("platform", platform);
            retObject.put("openKey", openKey);
            retObject.put("autoLogin", autoLogin?1:0);
            retObject.put("tel", tel);
            retObject.put("uid",uid);
            retObject.put("loginStatus", true);
            
            Message msg = new Message();
            msg.obj = serverCallback;
            msg.what = AppConfig.JS_CALLBACK_CODE;
            Bundle b = new Bundle();
            b.putString("callbackMethod", "callback");
            b.putString("param", retObject.toString());
            
            msg.setData(b);
            mHandler.sendMessage(msg);
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } 
}
