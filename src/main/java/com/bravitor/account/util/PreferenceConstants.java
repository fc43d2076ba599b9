/*
 * Holds the keys under which account state and device identifiers are stored and read through
 * PreferenceUtils.
 */
package com.bravitor.account.util;

public class PreferenceConstants {
	// 系统参数
	public static final String ACCOUNT_LIST                 = "account_password";
	/**
	 * CUR_ACCOUNT holds the current account as JSON with a uid field, and LOGINSTATUS holds a
	 * boolean. PackageUtils reads the uid only when that flag is true.
	 */
	public static final String CUR_ACCOUNT 					= "cur_account";
	public static final String LOGINSTATUS 					= "login_status";
	public static final String AUTO_LOGINING                = "auto_logining";
	public static final String AUTO_LOGINED 				= "auto_logined_";
	public static final String DOWNLOAD_URL 				= "download_url";
	public static final String IS_QUICK_REGISTER			= "is_quick_register";
	public static final String PAY_ORDER  					= "pay_order";
	public static final String GAME_USERID 					= "bind_game_info";
	public static final String IDENTITY_BOX_SWITCH			= "identity_box_switch";
	public static final String IS_SHOW_BINDPHONE			= "is_show_bindphone";
	/**
	 * OAID, UA and CHANNELID are read with an empty default. An empty channel makes PackageUtils
	 * fall back to the APK marker and then to yd.
	 */
	public static final String OAID ="oaid";
	public static final String UA="ua";
	public static final String CHANNELID="channelId";
	public static final String	LOGIN_DATE					= "ydaccount_login_date_";
    
}
