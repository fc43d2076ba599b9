/*
 * Acts as the base class a channel adapter extends. It stores the game's listeners through
 * setters, and it gives empty lifecycle hooks and feature checks that return false by default. It
 * also builds login info and URLs from PoolSdkConfig. paymentSuccess hands paid order ids to the
 * PoolPayOrderConfirmHandler singleton, which polls the order-check URL and reports confirmed
 * orders to the pay listener. Subclasses must supply getChannelParams, login and pay.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Map;

/**
 * 抽象层
 */
public abstract class PoolProxy {
	
	/**
	 * 是否使用OAid
	 */
	public boolean isUseOaid = false;
	
	/**
	 * 是否使用上次登录渠道
	 */
	public boolean isUseLastChannel = false;

	// sdk登录监听器
	protected PoolLoginListener loginListener;
	// sdk登出监听器
	protected PoolLogoutListener logoutListener;
	// sdk退出监听器
	protected PoolExitListener exitListener;
	// sdk支付监听器
	protected PoolPayListener payListenter;
	// sdk角色数据信息提交监听器
	protected PoolRoleListener roleDataListener;
	// sdk账号切换等回调监听器
	protected PoolAccountListener switchAccountListener;
	// sdk退出对话框监听器
	protected PoolExitDialogListener exitDialogListener;
	// sdk扩展接口监听器
	protected PoolExpansionListener expansionListener;
	// sdk回调监听器
	protected PoolSDKCallBackListener callBackListener;
	//渠道参数
	protected PoolChannelParams sdkChannelParams;
	//登录自定义串
	protected String loginCustomString = "";
	// 实名认证信息
	protected String sdkVerifyRealName = "";
	// 用户ID
	protected String sdkUserId = "";

	/**
	 * Posted to the UI thread because getInstance may build a CountDownTimer, which needs the
	 * creating thread's Looper. The URL comes from the "orderCheckUrl" preference, with a 1500 ms
	 * total and 1100 ms interval. The ids are sent as confirmIds, and confirmed orders reach
	 * payListenter through onPaySuccess.
	 */
	protected void paymentSuccess(final Activity activity,final String jsonQueryIds){
		//确认订单
		if (jsonQueryIds == null || jsonQueryIds.length() <= 0){
			PoolSdkLog.logError("game jsonQueryIds is " + jsonQueryIds);
			return ;
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
						PoolPayOrderConfirmHandler confirmHandler =  PoolPayOrderConfirmHandler.getInstance(activity, 1500, 1100);
						confirmHandler.setConfirmIdsStr(jsonQueryIds);
						confirmHandler.startOrderConfirmOp(payListenter,PoolPayOrderConfirmHandler.mConfirmIdsType);
				}
		});
	}

	/**
	 * Each field is read from a PoolSdkConfig key of the matching name.
	 */
	protected PoolLoginInfo createLoginInfo(){
		PoolLoginInfo poolLoginInfo = new PoolLoginInfo();
		poolLoginInfo.setGameSimpleName(PoolSdkConfig.getConfigByKey("gamesimplename"));
		poolLoginInfo.setSdkSimpleName(PoolSdkConfig.getConfigByKey("sdksimplename"));
		poolLoginInfo.setSdkVersionCode(PoolSdkConfig.getConfigByKey("sdkversioncode"));
		poolLoginInfo.setUserType(PoolSdkConfig.getConfigByKey("usertype"));
		return poolLoginInfo;
	}
	
	/**
	 * Joins four config values with slashes. A base B, game G, channel S and version V give
	 * "B/G/S/V", and a base ending in "/" yields a double slash.
	 */
	protected String createPayUrl(){
		String baseUrl = PoolSdkConfig.getConfigByKey("paycheckurl");
		String formatApi = "%s/%s/%s/%s";
		return String.format(formatApi, baseUrl,PoolSdkConfig.getConfigByKey("gamesimplename"),PoolSdkConfig.getConfigByKey("sdksimplename"),PoolSdkConfig.getConfigByKey("sdkversioncode"));
	}

	/**
	 * Same layout as createPayUrl but based on "payorderurl".
	 */
	protected String createPayCreateOrderUrl(){
		String baseUrl = PoolSdkConfig.getConfigByKey("payorderurl");
		String formatApi = "%s/%s/%s/%s";
		return String.format(formatApi, baseUrl,PoolSdkConfig.getConfigByKey("gamesimplename"),PoolSdkConfig.getConfigByKey("sdksimplename"),PoolSdkConfig.getConfigByKey("sdkversioncode"));
	}

	/**======================Game State for Game=========================**/

	/* 角色上报*/
	public void submitRoleData(final Activity activity, final PoolRoleInfo roleInfo) {
		// Reports roleInfo's custom string straight back without any channel call; roleInfo must
		// be non-null whenever a listener is set.
		if (roleDataListener != null) {
			roleDataListener.onRoleDataSuccess(roleInfo.getCustom());
		}
	}

	/** 退出游戏*/
	public void exitGame(final Activity activity){
		// By default exiting only forwards to the exit listener.
		if (exitListener != null) {
			exitListener.onExitGame();
		}
	}
	
	/**
	 *  是否有第三方退出框 
	 *  默认false 不需要
	 *  请根据实际需求平台做改变
	 **/
	public boolean hasExitDialog(){
		// Feature checks like this return false by default; a subclass overrides them when the
		// channel offers the feature.
		return false;
	}
	
	/**
	 * 第三方提供的退出框 
	 */
	public void showExitDialog(final Activity activity) {
	}
	
	/**
	 * 是否进入渠道中心，没有内容默认false
	 */
	public boolean hasChannelCenter(final Activity activity) {
		return false;
	}
	
	/**
	 * 进入渠道中心，没有内容
	 */
	public void openChannelCenter(final Activity activity) {
		
	}

	/** 获取渠道参数 */
	public abstract void getChannelParams();

	/** 是否有账号切换功能，默认false 没有 */
	public boolean hasSwitchAccount() {
		return false;
	}

	/** 进入渠道账号切换,需要自己写界面入口 */
	public void switchAccount(final Activity activity) {
		//own implement
	}
	
	/** 进入游戏账号切换 */
	public void switchAccount(final Activity activity,String msg) {
		// Forwards msg unchanged to the account listener when one is set.
		if (switchAccountListener != null) {
			switchAccountListener.onSwitchAccount(msg);
		}
	}
	
	/**
	 * 判断是否有账号登出功能
	 */
	public boolean hasLogout(){
		return false;
	}
	
	/**
	 * 账号登出功能
	 */
	public void logout(Activity activity){
		// By default logging out always succeeds through the listener.
		if(logoutListener != null){
			logoutListener.onLogoutSuccess();
		}
	}
	

	/**
	 * 扩展接口
	 */
	public void expansionInterface(Activity activity, String msg) {
		// Echoes msg back to the expansion listener.
		if (expansionListener != null) {
			expansionListener.onSuccess(msg);
		}
	}
	
	/**
	 * 打开论坛
	 */
	public void openForum(Activity activity) {
	}

	/**======================Game State for Channel=========================**/
	public void onRestart(Activity activity) {
	}

	/**
	 * Lifecycle hooks in this group are empty defaults for subclasses to override.
	 */
	public void onStart(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	/** 接收新的Intent */
	public void onNewIntent(Activity activity, Intent intent) {
	}
	
	public void onStop(Activity activity) {
	}

	/** 再次进入游戏，激活游戏 */
	public void onResume(Activity activity) {
	}

	/** 提示游戏游戏被最小化 */
	public void onPause(Activity activity) {
	}

	public void onCreate(Activity activity) {
	}

	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/* 横竖屏切换 */
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/** 窗口属性改变 */
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}
	
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**============================请在子类自行添加处理，父类只提供方法========================================**/

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	/** 权限申请回调，已弃用，请使用不带Activity参数的重载 */
	@Deprecated
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
	}

	/** 调用游戏登录 */
	public abstract void login(final Activity activity,final String gamecustom);
	
	/** 游戏支付 */
    public abstract void pay(final Activity activity,final PoolPayInfo payInfo);
	
	/**
	 * 返回实名认证信息
	 */
	public String verifyRealName(final Activity activity) {
            // Returns "" until a subclass assigns sdkVerifyRealName.
            return sdkVerifyRealName;
    }
	
	/**
	 * 事件埋点
	 */
	public void trackEvent(Context context, String eventName, Map<String, Object> eventContent) {

	}

	/**
	 * Returns true unless a subclass overrides it.
	 */
	public boolean enterAmout(){return true;}
	
	/* 设置登录监听器 */
	public void setLoginListener(PoolLoginListener loginListener) {
		// Setters only store the listener; a null listener makes the matching default method skip
		// its callback.
		this.loginListener = loginListener;
	}
	
	/**
	 * 设置登出监听器 
	 */
	public void setLogoutListener(PoolLogoutListener logoutListener) {
		this.logoutListener = logoutListener;
	}

	/* 设置退出游戏监听器 */
	public void setExitListener(PoolExitListener exitListener) {
		this.exitListener = exitListener;
	}

	/* 设置支付监听器 */
	public void setPayListener(PoolPayListener payListenter) {
		// The value in place when paymentSuccess runs is the one handed to the confirm handler.
		this.payListenter = payListenter;
	}

	/* 设置角色提交信息监听器 */
	public void setRoleDataListener(PoolRoleListener roleDataListener) {
		this.roleDataListener = roleDataListener;
	}

	/* 设置账号监听器 */
	public void setSwitchAccountListener(PoolAccountListener switchAccountListener) {
		this.switchAccountListener = switchAccountListener;
	}
	
	/** 设置退出对话框监听 */
	public void setExitDialogListener(PoolExitDialogListener exitDialogListener) {
		this.exitDialogListener = exitDialogListener;
	}
	
	/** 设置扩展接口监听 */
	public void setExpansionListener(PoolExpansionListener expansionListener) {
		this.expansionListener = expansionListener;
	}

	//设置SDK回调监听
	public void setPoolSDKCallBackListener(PoolSDKCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	/**
	 * Empty default for subclasses to override.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){

	}

}
