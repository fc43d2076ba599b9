/*
 * Wraps a login and payment channel behind one singleton that the game calls from its activity.
 * init stores the activity, app id, open key and result callback in static fields. It then calls
 * initSDK, which either starts the pay channel at once or asks for phone-state and storage
 * permissions. In the second case, onRequestPermissionsResult with code 200 finishes the start.
 * Login, real-name, pay and logout calls go to LoginSDKActivity or YdPay, and their outcomes are
 * turned into strings for the stored YDCallBack. init must run before the other calls, since they
 * read the fields it sets.
 */
package com.bravitor.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.activity.YdPay;
import com.bravitor.account.listener.OnYdPayListener;
import com.bravitor.account.listener.YDAccountCallback;
import com.bravitor.account.listener.YDAccountModel;
import com.bravitor.account.listener.YDAccountSwitchCallback;
import com.bravitor.account.util.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YDAccount {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static YDAccount instance ;

    /**
     * Static, so the activity from the latest init is shared by the permission, pay-start and
     * dialog paths; it stays null until init runs, and exit does nothing then.
     */
    public static Activity ydActivity;
    public PackageManager packageManager;
    public String packageName;
    /**
     * Receives every result this class reports: init, login, account switch, pay and real-name
     * info. Most paths call it without a null check, so init must have set it first.
     */
    public static YDCallBack mYDCallBack ;

    public static String ydAppId ;
    public static String ydOpenKey;
    /**
     * Set only by a successful login and sent with role data in submitExtraData; null before any
     * login.
     */
    public  String curYdUserId ;

    private YDAccount() {
    }

    public static YDAccount getInstance() {
        if (instance == null){
            instance = new YDAccount();
        }
        return instance;
    }
    public void onStart(){

    }
    public void onStop(){

    }
    public void onDestroy(){

    }
    public void onNewIntent(Intent intent){
        
    }
    public void onRestart(){

    }
    /**
     * Static guard so the permission result starts the pay channel at most once, even if that
     * result arrives again; the direct start paths in initSDK neither read nor set it.
     */
    public static boolean isGetPre = false;
    /**
     * The host activity must forward this call. Only request code 200, the one initSDK uses, is
     * handled, and grantResults is not read, so the channel starts and init success is reported
     * whether the user allowed or denied the permissions.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        Log.e("hz","permissions requestCode = "+requestCode);
        if (requestCode == 200){
            if (!isGetPre) {
                isGetPre = true;
                YdPay.getInstance().initChannel(ydActivity,ydAppId,ydOpenKey);
            }
            if (mYDCallBack != null){
                mYDCallBack.onInitResult("init success");
            }
        }
    }
    /**
     * Shows the quit confirmation only when init has stored an activity; otherwise the call has no
     * effect.
     */
    public void exit(){
        if (ydActivity != null){
            exitDialog();

        }
    }
    public String getChannelInfo(){
        return "yd";
    }

    /**
     * Sends the game's role data together with the user id from the last successful login.
     */
    public void submitExtraData(String userInfo){
        Log.e("hz","submit userInfo success :"+userInfo);
        YdPay.getInstance().createRole(curYdUserId,userInfo);
    }

    /**
     * The fields are set before initSDK because it reads packageManager, packageName, the static
     * ids and the callback.
     */
    public void init(Activity activity, String appId, String openKey, YDCallBack ydCallBack){
        mYDCallBack  = ydCallBack;
        ydActivity = activity;
        ydAppId = appId;
        ydOpenKey = openKey;
        packageManager = ydActivity.getPackageManager();
        packageName = ydActivity.getPackageName();
        initSDK();

        // A switch made in the login UI reaches the game only as onSwitchAccount; the new account
        // model is not passed on.
        LoginSDKActivity.registerSwitchUserCallback(new YDAccountSwitchCallback() {
            @Override
            public void callback(YDAccountModel curAccountInfo) {
                mYDCallBack.onSwitchAccount();
            }
        });

    }

    public  void initSDK(){

        // Three outcomes. If the permission is granted, the channel starts now. If it is not
        // granted and the device is not yet marked active, permissions are requested and
        // onRequestPermissionsResult does the start. If it is not granted but the device is
        // already active, the channel starts now without asking.
        int per = packageManager.checkPermission(Manifest.permission.READ_PHONE_STATE, packageName);
        // -1: phone state permission not granted
        if (per == -1) {
            // Preferences are set up before the activation flag is read from them.
            PreferenceUtils.initPreferenceUtils(ydActivity);
            // The flag defaults to false, so where it was never stored, the permission request is
            // made.
            if (!PreferenceUtils.getPrefBoolean("is_device_active", false)){
                // Request code 200 ties this request to the branch in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ydActivity, new String[]{Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
                Log.e("hz","npp:");
            }else {
                YdPay.getInstance().initChannel(ydActivity,ydAppId,ydOpenKey);
                mYDCallBack.onInitResult("init success");
                Log.e("hz","nopp:init");
            }
        }else {
            YdPay.getInstance().initChannel(ydActivity,ydAppId,ydOpenKey);
            mYDCallBack.onInitResult("init success");
            Log.e("hz","hpp:");
        }
    }

    public void initReYun(Activity activity,String reYunId){
        Log.e("hz","reYunAppKey: "+reYunId);
    }

    public void initDataEye(Activity activity,String dataEyeId){

    }

    public void initTouTiaoData(Activity activity, int touTiaoId){


    }
    /**
     * Only onResult is forwarded, as authentication info; success, cancel and error are ignored
     * here.
     */
    public void goRealName(Activity activity){
        LoginSDKActivity.realNameAuthentication(activity, new YDAccountCallback() {
            @Override
            public void onSuccess(int resultCode, YDAccountModel model) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int resultCode, int errorType, String errorMessage) {

            }

            @Override
            public void onResult(String result) {
                mYDCallBack.onAuthenticationInfo(result);
            }
        });
    }

    /**
     * Every login outcome reaches the game through onLoginResult as a JSON string. Success gives
     * uid, key (the account name), birthday, authState, openId fixed to yd, and token. Cancel
     * gives code 100, and error gives the SDK's errorType and message. For example, a cancel
     * yields {"code":100,"msg":"cancel login"}.
     */
    public void login(Activity activity){
        LoginSDKActivity.login(activity,ydAppId,ydOpenKey,new YDAccountCallback() {
            @Override
            public void onSuccess(int resultCode, YDAccountModel model) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid",model.uid);
                    obj.put("key",model.accountName);
                    obj.put("birthday",model.birthday);
                    obj.put("authState",model.authState);
                    obj.put("openId","yd");
                    obj.put("token",model.getToken());
                    // Set inside the try, so if an earlier put throws, the id is not updated, yet
                    // onLoginResult still fires with the partly filled object.
                    curYdUserId = model.uid;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mYDCallBack.onLoginResult(obj.toString());
            }

            @Override
            public void onCancel() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("code",100);
                    obj.put("msg","cancel login");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mYDCallBack.onLoginResult(obj.toString());
            }

            @Override
            public void onError(int resultCode, int errorType, String errorMessage) {
                JSONObject obj = new JSONObject();
                try {
                    // errorType, not resultCode, becomes the code field.
                    obj.put("code",errorType);
                    obj.put("msg",errorMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mYDCallBack.onLoginResult(obj.toString());
            }

            @Override
            public void onResult(String result) {
                mYDCallBack.onAuthenticationInfo(result);
            }
        });
    }
    /**
     * The host activity must forward this so the login SDK receives its activity results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        LoginSDKActivity.gameActivityResult(requestCode,resultCode,data);
    }
    public void onPause(Activity activity) {
        LoginSDKActivity.pause(activity);
    }
    public void onResume(Activity activity) {
        LoginSDKActivity.resume(activity);
    }
    /**
     * After logout, the game is told through onSwitchAccount, the same signal used for a switch in
     * the login UI; curYdUserId keeps its old value.
     */
    public void logout(Activity activity){
        LoginSDKActivity.logout(activity);
        mYDCallBack.onSwitchAccount();

    }
    public boolean bindGameUserId(String gameUserId){
        return LoginSDKActivity.bindGameUserId(gameUserId);
    }

    /**
     * All order fields go to YdPay unchanged; only the JSON result string reaches the game, and
     * statusCode is not passed on.
     */
    public  void pay(Context activity, String gameOrderId, String productName, String gameUserId, String productNo, int price, String userpara, String payTitle){

        YdPay.getInstance().pay(activity,gameOrderId,productName,gameUserId,productNo,price,userpara,payTitle, new OnYdPayListener() {
            @Override
            public void onPayResult(int statusCode, String jsonRet) {
                mYDCallBack.onPayResult(jsonRet);
            }
        });
    }




    /**
     * Built on the stored activity; as with any AlertDialog, it must be shown on that activity's
     * UI thread.
     */
    public  void exitDialog() {
        AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(ydActivity);
        alterDiaglog.setTitle("是否退出游戏");
        alterDiaglog.setMessage("大佬再玩一会吧 ~~~");//提示消息
        alterDiaglog.setPositiveButton("确定退出", new DialogInterface.OnClickListener() {//确定按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing the activity alone would leave the process running, so the process is
                // also killed. Because it ends at once, later callbacks such as onDestroy may not
                // run.
                ydActivity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alterDiaglog.setNegativeButton("再玩一会", new DialogInterface.OnClickListener() {//取消按钮
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alterD = alterDiaglog.create();
        alterD.show();//显示对话框
    }

}
