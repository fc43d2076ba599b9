/*
 * Connects the pool SDK framework's channel hooks to the YDAccount SDK. Login, logout, payment,
 * role reports and the activity lifecycle are forwarded to YDAccount.getInstance(). onCreate
 * starts YDAccount with the appId and openKey config values and registers a YDCallBack that turns
 * its results into calls on the framework's listeners. For example, a login result is parsed and
 * checked through PoolLoginChecker, and a logout or account switch first reports exitServer. Two
 * fields are shared between calls: mPoolRoleInfo, set by submitRoleData and reused for exit
 * reports, and birthdayData, written by the login and authentication callbacks and read by
 * verifyRealName and showRealNameVerifyView.
 */
package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sybevio.app.sdk.framework.PoolLoginChecker;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolPayCreateOrder;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderInfo;
import com.sybevio.app.sdk.framework.PoolPayOrderListener;
import com.sybevio.app.sdk.framework.PoolProxy;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.bravitor.account.YDAccount;
import com.bravitor.account.YDCallBack;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolProxyChannel extends PoolProxy {
  
	/**
	 * Set in onCreate; showRealNameVerifyView is the only reader and opens the real-name screen on
	 * it.
	 */
	private Activity mContext;
  
	private static PoolProxyChannel instance; 
	private PoolRoleInfo mPoolRoleInfo;
	/**
	 * Holds "0" until a callback supplies a birthday, and a login with authState 0 sets it back to
	 * "0".
	 */
	private String birthdayData="0";
 
  /**
   * Package-private, so code outside this package reaches the instance only through getInstance.
   */
  PoolProxyChannel(){}
  
  /**
   * Created lazily; the second null check, made while holding the class lock, keeps two racing
   * threads from each building an instance.
   */
  public static PoolProxyChannel getInstance(){
   if(instance==null){
     synchronized (PoolProxyChannel.class) {
      if(instance==null){
        instance=new PoolProxyChannel();
      }
    }
  }
  return instance;
 }
@Override
public boolean hasSwitchAccount() {
	return false;
}
public boolean hasRealNameVerifyView() {
	PoolSdkLog.logInfo("hasRealNameVerifyView=" + true);
	return true;// 是否有实名认证界面，不需要为false
}
@Override
public boolean hasLogout() {
	return true;
}
@Override
public boolean hasChannelCenter(Activity mActivity) {
	return false;
}
@Override
public void openChannelCenter(Activity mActivity) {
	}
@Override
public void login(Activity mActivity, String custom) {
	// Kept because the login result arrives later through onLoginResult, and loginCheck attaches
	// this string then.
	this.loginCustomString=custom;
   YDAccount.getInstance().login(mActivity);
}

@Override
public void logout(Activity mActivity) {
	YDAccount.getInstance().logout(mActivity);
}
@Override
public void switchAccount(Activity mActivity) {
}
/**
 * Builds the login info from a YD login result, stamped with the current time in milliseconds as a
 * decimal string and an empty user name, and lets PoolLoginChecker report to loginListener.
 */
private void loginCheck(String uid, String key,String token) {
	PoolLoginInfo loginInfo=createLoginInfo();
	loginInfo.setToken(token);
	loginInfo.setTimestamp(System.currentTimeMillis()+"");
	loginInfo.setOpenId(uid);
	loginInfo.setCustom(this.loginCustomString);
	loginInfo.setUserName("");
	(new PoolLoginChecker(loginInfo, this.loginListener)).startCheck();
}

@Override
public void pay(final Activity paramActivity, final PoolPayInfo poolPayInfo) {
	   // The order is created on the server first, and YDAccount.pay runs only after that
	   // succeeds.
	   PoolPayCreateOrder order=new PoolPayCreateOrder(poolPayInfo, sdkUserId, createPayCreateOrderUrl());
    order.createOrder(paramActivity, new PoolPayOrderListener() {
      public void onCreateOrderFailed(String data)
      {
        
        // The failure goes out with the caller's custom string; it is dropped when no pay listener
        // is set.
        if (PoolProxyChannel.this.payListenter != null) {
        	PoolProxyChannel.this.payListenter.onPayFailed(poolPayInfo.getCustom(), data);
        }
      }
      
      public void onCreateOrderSuccess(PoolPayOrderInfo payOrderInfo)
      {
       
    	  // The amount string is parsed as a decimal, scaled by 100 and rounded, so "6.5" becomes
    	  // 650, and a non-numeric amount throws here. The query ID fills two arguments.
    	  YDAccount.getInstance().pay(paramActivity, payOrderInfo.getQueryId(),
    			  poolPayInfo.getProductName(), payOrderInfo.getRoleID(),
    			  PoolSdkConfig.getConfigByKey("productNo"),
    			  (int) Math.round(Double.parseDouble(poolPayInfo.getAmount()) * 100.00),
    			  payOrderInfo.getQueryId(),"");
    
      	}
      });
  }
  
@Override
public void submitRoleData(Activity paramActivity, PoolRoleInfo poolRoleInfo) {
	// Kept so that logout, account switch and exitGame can report exitServer for this role.
	mPoolRoleInfo = poolRoleInfo;
	// Call type "2" maps to createRole, "1" to enterServer and "3" to levelUp; any other value
	// still submits, with an empty type.
	String callType = poolRoleInfo.getCallType();
	String type = "";
	if (callType.equals("2")) {// 创建角色
		type = "createRole";
	} else if (callType.equals("1")) {// 进入游戏
		type = "enterServer";
	} else if (callType.equals("3")) {// 升级
		type = "levelUp";
	}
	YDAccount.getInstance().submitExtraData(
			getSubmitExtrData(type, poolRoleInfo));
}

@Override
public void onResume(Activity paramActivity) {
	YDAccount.getInstance().onResume(paramActivity);
}

@Override
public void onPause(Activity paramActivity) {
	YDAccount.getInstance().onPause(paramActivity);
}

@Override
public void onActivityResult(int requestCode, int resultCode,
		Intent data) {
	YDAccount.getInstance().onActivityResult(requestCode,resultCode,data);

}

@Override
public void onConfigurationChanged(Configuration newConfig) {
}
@Override
public void onNewIntent(Activity paramActivity, Intent paramIntent) {
	 YDAccount.getInstance().onNewIntent(paramIntent);
}

@Override
public void onCreate(Activity paramActivity) {
	PoolSdkLog.logInfo("sort--onCreate");
	this.mContext=paramActivity;
	// Set before YDAccount.init is called, whatever code onInitResult later reports.
	PoolSdkHelper.hasInit = true;
	YDAccount.getInstance().init(paramActivity,
			PoolSdkConfig.getConfigByKey("appId"),
			PoolSdkConfig.getConfigByKey("openKey"), new YDCallBack() {

				/**
				 * 初始化完成回调
				 */
				@Override
				public void onInitResult(String code) {
					// The init result code is passed on under callback code 11.
					PoolProxyChannel.this.callBackListener.poolSdkCallBack(
							11, code);
				}

				/**
				 * 登录完成回调
				 */
				@Override
				public void onLoginResult(String result) {
					// An empty or null result fails at once, without any JSON parsing.
					if (result == null || "".equals(result)) {
						loginListener.onLoginFailed("data is null");
						return;
					}
					JSONObject object = null;

					try {
						object = new JSONObject(result);
						String uid = object.getString("uid");
						String key = object.getString("key");
						// A missing uid, key, authState or token makes the get call throw, which
						// ends in the "data parse error" failure.
						int authState = object.getInt("authState");
						String token = object.getString("token");
						// When authState is 0 the birthday field is not read, so it may be absent;
						// otherwise it is required.
						if(authState==0){
							birthdayData="0";
						}else {
							birthdayData = object.getString("birthday");
						}
						// An empty uid or key fails the login, but an empty token passes on to the
						// check.
						if ("".equals(uid) || "".equals(key)) {
							loginListener.onLoginFailed("data is null");
							return;
						}
						 
						loginCheck(uid, key, token);
					 } catch (JSONException e) {
						e.printStackTrace();
						PoolProxyChannel.this.loginListener.onLoginFailed("data parse error");
					}
				}

				/**
				 * 实名认证回调
				 */
				@Override
				public void onAuthenticationInfo(String authentication) {

					JSONObject authenticationObj;
					try {

						// birthdayData changes only if parsing and reading the birthday succeed,
						// and it is sent as code 1001 only when non-empty; parse errors are just
						// printed.
						authenticationObj = new JSONObject(authentication);

					  	 birthdayData = authenticationObj
								.getString("birthday");
					if(birthdayData!=null && !TextUtils.isEmpty(birthdayData)){
						callBackListener.poolSdkCallBack(1001, birthdayData);
					}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				/**
				 * 注销登陆回调
				 */
				@Override
				public void onLogout() {

					// The exitServer report needs a role from submitRoleData, but logout success
					// is reported either way.
					if (mPoolRoleInfo != null){
					YDAccount.getInstance().submitExtraData(
							getSubmitExtrData("exitServer", mPoolRoleInfo));}
					logoutListener.onLogoutSuccess();
				}

				/**
				 * 切换账号回调
				 */
				@Override
				public void onSwitchAccount() {
					
					// Handled exactly like a logout.
					if (mPoolRoleInfo != null){
					YDAccount.getInstance().submitExtraData(
							getSubmitExtrData("exitServer", mPoolRoleInfo));}
					logoutListener.onLogoutSuccess();
				}

				/**
				 * 支付完成回调
				 */
				@Override
				public void onPayResult(String msg) {
					// The payment result is only logged; payListenter is not called here.
					PoolSdkLog.logError("onpayresult="+msg);
				}

			});

}
@Override
public void onDestroy(Activity paramActivity) {
	 YDAccount.getInstance().onDestroy();
}

@Override
public void onRestart(Activity paramActivity) {
	YDAccount.getInstance().onRestart();
}

@Override
public void onStop(Activity paramActivity) {
	YDAccount.getInstance().onStop();
}

@Override
public void onStart(Activity paramActivity) {
	YDAccount.getInstance().onStart();
}
@Override
public void getChannelParams() {
	
}

@Override
public boolean hasExitDialog() {
	return true;
}
 
@Override
public void exitGame(Activity mActivity) {
	// The base exit runs first, then the exitServer report if a role has been submitted.
	super.exitGame(mActivity);
	 if (mPoolRoleInfo != null){
	YDAccount.getInstance().submitExtraData(
			getSubmitExtrData("exitServer", mPoolRoleInfo));}
}
@Override
public void showExitDialog(Activity paramActivity) {
	 // The exit prompt is left to YDAccount; the local AlertDialog below is not used by this
	 // method.
	 YDAccount.getInstance().exit();
  }
 
  @SuppressWarnings("unused")
  private void exitDialog(Activity paramActivity)
  {
    // Confirming reports 1 and cancelling reports -1 to exitDialogListener.
    AlertDialog.Builder builder = new AlertDialog.Builder(paramActivity);
    builder.setTitle("确定要退出游戏吗？");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which){
       
        PoolProxyChannel.this.exitDialogListener.onDialogResult(1, "退出成功");
          }
      });
    builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int which){
    	  PoolProxyChannel.this.exitDialogListener.onDialogResult(-1, "取消退出");
      }
    });
    builder.show();
  }
  @Override
public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults) {
	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	System.out.println("sort--onRequestPermissionsResult");
	YDAccount.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	
}
/**
 * Builds the role JSON from the role's fields plus fixed placeholder values. Gender is "男" only
 * for sex "1"; if a put throws, the fields added so far are still returned.
 */
private String getSubmitExtrData(String type,
		PoolRoleInfo poolRoleInfo) {
	JSONObject jsonObject = new JSONObject();
	try {
		jsonObject.put("type", type);
		jsonObject.put("zoneid", poolRoleInfo.getServerID());
		jsonObject.put("zonename", poolRoleInfo.getServerName());
		jsonObject.put("roleid", poolRoleInfo.getRoleID());
		jsonObject.put("rolename", poolRoleInfo.getRoleName());
		jsonObject.put("professionid", "0");
		jsonObject.put("profession", "无");
		if ("1".equals(poolRoleInfo.getRoleSex())) {//"1" 游戏中男性角色
			jsonObject.put("gender", "男");
		} else {// 其他情况按女性角色或无性别处理
			jsonObject.put("gender", "女");
		}
		jsonObject.put("professionroleid", 0);
		jsonObject.put("rolelevel", poolRoleInfo.getRoleLevel()); // 等级
		jsonObject.put("power", 0); // 角色权力
		jsonObject.put("vip", poolRoleInfo.getVipLevel()); // vip等级
		jsonObject.put("rolecreatetime", poolRoleInfo.getRoleCTime());
		jsonObject.put("balanceid", "0");
		jsonObject.put("balancename", "0");
		jsonObject.put("balancenum", poolRoleInfo.getDiamond());
		jsonObject.put("partyid", "0");
		jsonObject.put("partyname",  poolRoleInfo.getPartyName());
		jsonObject.put("partyroleid", "0");
		jsonObject.put("partyrolename", "无");
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return jsonObject.toString();
}
@Override
public String verifyRealName(Activity paramActivity) {
	// Returns the current birthday, or "0" when none has arrived or authState was 0.
	PoolSdkLog.logInfo("cp调verifyRealName="+birthdayData);
	return birthdayData;
}
/**
 * 实名认证界面出现位置的回调
 **/
public String showRealNameVerifyView(Map<Object, Object> extras) {
	PoolSdkLog.logInfo("showRealNameVerifyView");
	// The value returned is the birthday as it stands now; any result from the opened screen
	// arrives later through onAuthenticationInfo.
	YDAccount.getInstance().goRealName(mContext);
	return birthdayData;
}
	
}
