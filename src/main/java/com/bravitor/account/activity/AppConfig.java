/*
 * Holds the SDK's shared constants: a version string, two base hosts, endpoint URLs, the login
 * activity and package names, and integer codes. Each endpoint URL is built at class load by
 * appending a path to APP_HOST or BASE_URL. Changing one host therefore moves every endpoint built
 * from it.
 */
package com.bravitor.account.activity;

public class AppConfig {
    public static final String SdkVerison = "3.0.1";
    public static final String APP_HOST          = "https://user.gamesdk.example/";
    public static final String TO_SHARE_URL      = APP_HOST+"api/v3/app/info/invitation";
    public static final String BASE_URL          = "https://pay.gamesdk.example/";
    public static final String PAY_FINISH_RETURN_URL_SCHEME    = "https://paydone.gamesdk.example";
    public static final String ACTIVITY_NAME = "com.bravitor.account.activity.LoginSDKActivity";
    public static final String PACKAGE_NAME = "com.bravitor.pay";

    public static final String  LOGIN_BASE_URL   = APP_HOST+"usr/login.do";
    public static final String  GET_VERIFI_URL   = APP_HOST+"api/v3/user/verify/code";
    public static final String  VERIFI_LOGIN_URL = APP_HOST+"api/v3/user/register/phone";
    public static final String  ACTION_INITVERIFY        = APP_HOST+"usr/deviceActive.do";
    public static final String  ACTION_GETCHANNEL        = APP_HOST+"api/v3/device/media/channel";
    public static final String  ACTION_ORDER_RESULT_QUERY= BASE_URL+"pay/query";
    public static final String  ACTION_GETALLPAYWAY      = BASE_URL+"pay/getAllPayWay.do";
    public static final String  SEND_VERITY_BASE_URL     = APP_HOST+"common/sendVerifyCode.do";
    public static final String  REGIST_BASE_URL          = APP_HOST+"usr/regist.do";
    public static final String  REGIST_ONE_BASE_URL      = APP_HOST+"usr/registOne.do";
    public static final String  RESET_PASSWD_BASE_URL    = APP_HOST+"usr/resetPasswd.do";
    public static final String  ACTION_SUBMITORDER       = BASE_URL+"pay/submitOrder.do";
    /**
     * Unlike ACTION_INITVERIFY, which is on the user host, this device-activation path is built on
     * the pay host.
     */
    public static final String DEVICE_ACTIVE_URL = BASE_URL + "pay/initalVerify.do";
    public static final String SUBMIT_INFO_URL      = APP_HOST+"api/v3/user/identity/submit";             //提交实名认证信息
    public static final String GET_ANNOUNCEMENT_URL = APP_HOST+"api/v3/app/notice";                      //获取公告
    public static final String CREATE_ROLE      = APP_HOST+"api/v3/device/log/role";             //创建角色日志
    public static final String BIND_GAME_USERID_URL     =  APP_HOST+"usr/bindGame.do";

    /**
     * Format templates whose four placeholders take the user name, app id, an integer autoLogin
     * (%d) and the open key, in that order, for example String.format(template, name, id, 1, key).
     * The bind-phone form differs only by its page parameter.
     */
    public static final String USER_CENTER_BIND_PHONE_URL_FOR_SIMPLIFIED = APP_HOST+"center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s&page=Bindtel";
    public static final String USER_CENTER_HOME_URL_FOR_SIMPLIFIED =APP_HOST+"center/v41/index.html?userName=%s&appID=%s&platform=android&autoLogin=%d&openKey=%s";
    public static final long   WAIT_FOR_PAY_TIME = 200;



    public final static String ENCODE       = "UTF-8";

    public static final String  agreementUrl    = APP_HOST+"help/payment-agreement.html";


    public static final  String  userAgreementUrl = APP_HOST+"help/user-agreement.html";

    /**
     * Together these fourteen codes cover each value from 0 to 13 exactly once, partly written in
     * hex (0xB is 11, 0xC is 12), so no two of them are equal.
     */
    public static final int DESTROY_USER_CENTER_FLOAT_VIEW = 0x7;
    public static final int CLOSE_WEB_VIEW = 0x0;
    public static final int JS_CALLBACK_CODE = 0x4;
    public static final int OPEN_WEB_VIEW = 0x1;
    public static final int GET_UID_CODE = 0x5;
    public static final int GO_BINDING_PHONE_FRAGMENT = 0x8;
    public static final int HIDE_USER_CENTER_FLOAT_VIEW = 0x3;
    public static final int SHOW_USER_CENTER_FLOAT_VIEW = 0x2;
    public static final int CLOSE_FLOAT_BALL = 0xC;
    public static final int HTTP_SERVER_CALLBACK_CODE = 0x6;
    public static final int  ADV_REQ_CODE = 10;
    public static final int USERCENTER_NOTIFY = 0xB;
    public static final int DEVICE_ACTIVE_CODE = 0x9;
    public static final int RESTART_LOGINFRAGMENT = 13;
}
