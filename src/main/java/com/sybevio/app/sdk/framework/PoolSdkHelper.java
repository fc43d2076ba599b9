/*
 * Static facade the game calls for channel SDK features. init stores the calling activity and a
 * proxy from PoolProxyChannel, and most other methods forward to that proxy. Both values are
 * shared static state: init must run before the methods that use gameProxy without a null check,
 * such as hasSwitchAccount, getInitListener or setPayListener. Calls that open UI or register
 * listeners are posted to the stored activity's UI thread, and are only logged when that activity
 * is null. Lifecycle forwards do nothing until init, and onDestroy clears both fields, so init is
 * needed again afterwards.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.util.Map;

/**
 * 调用SDK工具类
 */
public class PoolSdkHelper {
    /**
     * Set by init, or by the Activity overload of onRequestPermissionsResult. It supplies the UI
     * thread and the Context for every proxy call, and onDestroy clears it.
     */
    protected static Activity context = null;
    protected static boolean isDebug = false;
    /**
     * Read by init's splash callbacks: success is reported to the game only while this is false.
     */
    public static boolean hasInit = false;
    private static final String SDK_VERSION = "V:20200430";
    /**
     * Channel proxy from PoolProxyChannel.getInstance(). It is null until init or a permission
     * result arrives, and null again after onDestroy.
     */
    private static PoolProxy gameProxy;
    public static boolean needShowThirdSdkSplash = false;        //是否展示第三方sdk的闪屏
    public static long thirdSdkSplashShowTime = 2000;           //第三方sdk闪屏的展示时间

    /**
     * 通过反射调用渠道代理中带Map参数的方法
     */
    public static String callFunc(String methodName, Map<Object, Object> p) {
        String re = null;
        // Looks up a public method that takes one Map on the proxy's runtime class and invokes it.
        // Any failure is printed and leaves null: no such method, a result that is not a String,
        // an exception inside the call, or a null proxy.
        try {
            re = (String) gameProxy
                    .getClass()
                    .getMethod(methodName,
                            Map.class).invoke(gameProxy, p);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * Like callFunc, but it returns the raw result and picks the overload by argument.
     * callFunction("x", null) invokes x(), while a non-null map invokes x(Map). Errors are printed
     * and give null.
     */
    public static Object callFunction(String methodName,
                                      Map<Object, Object> p) {
        Object re = null;
        try {
            if (p == null) {
                re = gameProxy
                        .getClass()
                        .getMethod(methodName)
                        .invoke(gameProxy);
            } else {
                re = gameProxy.getClass().getMethod(methodName,
                        Map.class).invoke(gameProxy, p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 获取在AndroidManifest配置的参数
     */
    public static String getAndroidManifestMeta(String name) {
        // Uses the activity stored by init, so before init the lookup receives a null context.
        return PoolUtils.getManifestMeta(context, name);
    }

    /**
     * 获取渠道配置的参数1
     */
    public static String getChannelParameter1() {
        return PoolSdkConfig.getCpConfigByKey("channelparameter1");
    }

    /**
     * 获取渠道配置的参数2
     */
    public static String getChannelParameter2() {
        return PoolSdkConfig.getCpConfigByKey("channelparameter2");
    }

    /**
     * 获取透传参数custom值，poolsdk的渠道参数
     */
    public static String getCustomValue() {
        return PoolSdkConfig.getConfigByKey("custom");
    }

    /**
     * 从清单中获取透传参数custom值，poolsdk的渠道参数--读取manifest中的信息
     */
    public static String getCustomValueFromManifest(Activity activity) {
        return PoolUtils.getManifestMeta(activity, "POOLSDK_CUSTOM_ID");
    }

    /**
     * 获取游戏打包渠道Id
     */
    public static String getGameChannelId() {
        return PoolSdkConfig.getConfigByKey("gamechannelid");
    }

    /**
     * 从清单中获取游戏打包渠道Id--读取manifest中的信息
     */
    public static String getGameChannelIdFromManifest(Activity activity) {
        return PoolUtils.getManifestMeta(activity, "POOLSDK_CHANNEL_ID");
    }

    /**
     * 获取初始化完成回调
     */
    public static PoolSDKCallBackListener getInitListener()
    {
        // Reads the proxy field directly, so this needs init first.
        return gameProxy.callBackListener;
    }


    /**
     * 获取注销监听函数
     */
    public static PoolLogoutListener getLogoutListener() {
        return gameProxy.logoutListener;
    }

    /**
     * 获取usertype值
     */
    public static String getUserType() {
        return PoolSdkConfig.getConfigByKey("usertype");
    }

    /**
     * 获取是否有渠道中心
     */
    public static boolean hasChannelCenter() {
        // Passes the stored activity, not a caller-supplied one.
        return gameProxy.hasChannelCenter(context);
    }

    /**
     * 获取是否有退出界面
     */
    public static boolean hasExitDialog() {
        return gameProxy.hasExitDialog();
    }

    /**
     * 通过反射调用指定的无参方法，获取其布尔结果
     */
    public static boolean hasFunction(String mehtodName) {
        boolean re = false;
        try {
            // A missing method, a result that is not Boolean, or a null result (unboxing fails)
            // all land in the catch and return false.
            re = (Boolean) gameProxy.getClass().getMethod(mehtodName).invoke(gameProxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }

    /**
     * 获取是否支持注销
     */
    public static boolean hasLogout() {
        // Among these feature queries, only this one checks for a null proxy, and it answers false
        // before init.
        if (gameProxy != null) {
            return gameProxy.hasLogout();
        } else {
            PoolSdkLog.logError("sdk not init");
            return false;
        }
    }

    /**
     * 获取是否支持切换账号
     */
    public static boolean hasSwitchAccount() {
        return gameProxy.hasSwitchAccount();
    }

    public static boolean enterAmount()
    {
        return gameProxy.enterAmout();
    }

    /**
     * 初始化SDK
     */
    @Deprecated
    private static void init(Activity activity) {
        // Orientation comes from the stored context, which the public init sets just before
        // calling this. Any value other than landscape or portrait leaves PoolUtils.isLandscape
        // unchanged.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            PoolUtils.isLandscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            PoolUtils.isLandscape = false;
        }
        PoolUtils.AdaptMultipleLanguages(activity);
        // Order matters: language first, then the config file from the stored context, then
        // channel params and the SDKinit event, then the proxy's onCreate, then the reporter
        // handler and the open report.
        PoolSdkConfig.readPoolSdkConfigData(context);
        gameProxy.getChannelParams();
        PoolReport.reportEventWithEventType("SDKinit");
        gameProxy.onCreate(context);
        PoolReport.activeHandler();
        PoolReport.reportOpenSDK();
    }

    public static void init(Activity activity, final PoolSDKCallBackListener callBackListener) {
        Log.i(PoolSdkLog.LOG_TAG, SDK_VERSION);
        // context and gameProxy must both be set before the private init, which dereferences them.
        PoolSdkHelper.context = activity;
        gameProxy = PoolProxyChannel.getInstance();
        PoolSplashView splashView = new PoolSplashView();
        // The game's listener is handed to the proxy before onCreate runs inside init.
        gameProxy.setPoolSDKCallBackListener(callBackListener);
        init(activity);
        try {
            // The splash is shown only after the private init has finished. The success code
            // reaches the game through onFinish, or through the catch below if showing the splash
            // throws.
            splashView.showSplashView(activity, new PoolSplashListener() {
                @Override
                public void onFinish() {
                    // Success code 11 is sent only after the splash finishes (or fails to show)
                    // and only while hasInit is false.
                    if (!hasInit && callBackListener != null) {
                        callBackListener.poolSdkCallBack(11,"初始化成功");
                    }
                }
            });
        } catch (Exception e) {
            System.out.println("splash error:" + e.toString());
            if (!hasInit && callBackListener != null) {
                callBackListener.poolSdkCallBack(11,"初始化成功");
            }
        }
    }

    /**
     * 初始化SDK - 此接口添加了savedInstanceState 变量
     */
    public static void init(Activity activity, PoolSDKCallBackListener callBackListener, Bundle savedInstanceState)
    {
        // The state is restored after init because onRestoreInstanceState does nothing while
        // gameProxy is null.
        init(activity,callBackListener);
        onRestoreInstanceState(savedInstanceState);
    }

    public static void login(final String paramCustom, final PoolLoginListener poolLoginListener) {
        // The openSDKLogin event is reported before the context check, so it is sent even when the
        // login is then dropped.
        PoolReport.reportEventWithEventType("openSDKLogin"); //poolSDK数据上报-打开SDK-登录事件

        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("[接收登录自定义参数]:" + paramCustom);
                    // Wraps the game's listener so that failures are also reported. Success is
                    // passed through without a report.
                    PoolLoginListener poolReportLoginListener = new PoolLoginListener() {
                        @Override
                        public void onLoginFailed(String loginRes) {
                            poolLoginListener.onLoginFailed(loginRes);
                            //如果有"|" ，说明是poolSDK错误码返回，直接上报上报此错误码
                            if (loginRes.contains("|")) {
                                PoolReport.reportEventWithEventType(loginRes);
                            } else {
                                // For example, "timeout" is reported as "SDKLoginFailed|timeout",
                                // while a text that already holds "|" is reported unchanged.
                                PoolReport.reportEventWithEventType("SDKLoginFailed|" + loginRes);
                            }
                        }

                        @Override
                        public void onLoginSuccess(PoolLoginInfo data) {
                            poolLoginListener.onLoginSuccess(data);
                        }
                    };
                    // The wrapper is registered before login so that the proxy's result goes
                    // through it.
                    gameProxy.setLoginListener(poolReportLoginListener);
                    gameProxy.login(context, paramCustom);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper login context is null");
        }
    }

    /**
     * 注销
     */
    public static void logout(final Activity paramActivity) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.logout(paramActivity);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper logout context is null");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode,
                                        Intent data) {
        if (gameProxy != null) {
            gameProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (gameProxy != null) {
            gameProxy.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The proxy's onDestroy receives the context before both fields are cleared. Afterwards
     * lifecycle forwards do nothing and UI calls only log.
     */
    public static void onDestroy() {
        if (gameProxy != null) {
            gameProxy.onDestroy(context);
            context = null;
            gameProxy = null;
        }
        // SDK 退出的时候要销毁订单验证相关
        PoolPayOrderConfirmHandler.getInstance().destrory();
    }

    public static void onNewIntent(Intent intent) {
        if (gameProxy != null) {
            gameProxy.onNewIntent(context, intent);
        }
    }

    public static void onPause() {
        if (gameProxy != null) {
            gameProxy.onPause(context);
        }
    }

    /**
     * Unlike the other lifecycle forwards, this one fetches the proxy itself when init has not
     * run. A permission result that arrives before init is therefore still forwarded.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (gameProxy == null) {
            gameProxy = PoolProxyChannel.getInstance();
        }
        // The reporter handler is activated only when an activity is known.
        if (context != null) {
            PoolReport.activeHandler();
        }
        gameProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // The activity is stored first, so the delegated overload sees a non-null context and
        // activates the reporter handler.
        PoolSdkHelper.context = context;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        if (gameProxy != null) {
            gameProxy.onRestart(context);
        }
    }

    /**
     * 读取Bundle
     */
    public static void onRestoreInstanceState(Bundle bundle) {
        if (gameProxy != null) {
            gameProxy.onRestoreInstanceState(bundle);

        }
    }

    /**
     * The lifecycle forwards pass the activity stored by init, not the caller's.
     */
    public static void onResume() {
        if (gameProxy != null) {
            gameProxy.onResume(context);
        }
    }

    /**
     * 保存bundle
     */
    public static void onSaveInstanceState(Bundle bundle) {
        if (gameProxy != null) {
            gameProxy.onSaveInstanceState(bundle);
        }
    }

    public static void onStart() {
        if (gameProxy != null) {
            gameProxy.onStart(context);
        }
    }

    public static void onStop() {
        if (gameProxy != null) {
            gameProxy.onStop(context);
        }
    }

    public static void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        if (gameProxy != null) {
            gameProxy.onWindowAttributesChanged(layoutParams);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        if (gameProxy != null) {
            gameProxy.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * 打开渠道中心
     */
    public static void openChannelCenter() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("打开渠道中心");
                    gameProxy.openChannelCenter(context);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper openChannelCenter context is null");
        }
    }

    /**
     * 打开论坛
     */
    public static void openForum() {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("打开论坛");
                    gameProxy.openForum(context);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper openForum context is null");
        }
    }

    /**
     * 打开分享
     */
    public static void openShareSDK(final String jsonString, final int callbackFunction) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkShare.openShareSDK(context, jsonString, callbackFunction);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper openShareSDK context is null");
        }
    }

    /**
     * 支付
     */
    public static void pay(final PoolPayInfo poolPayInfo, final PoolPayListener poolPayListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The listener is set in the same UI-thread runnable, right before pay, so the
                    // proxy reports to this call's listener.
                    gameProxy.setPayListener(poolPayListener);
                    gameProxy.pay(context, poolPayInfo);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper pay context is null");
        }
    }

    /**
     * The parameter shadows the static field, so the caller's activity is passed to the proxy.
     */
    public static void paymentSuccess(Activity context, String orderId) {
        if (gameProxy != null) {
            gameProxy.paymentSuccess(context, orderId);
        }
    }

    public static void reportChat(String channel, String assistType, String paramCustom,
                                  String chatContent, int reportType, String voiceDesc,
                                  String toUserIds) {
        PoolReport.reportChat(channel, assistType, paramCustom, chatContent, reportType, voiceDesc, toUserIds);
    }

    /**
     * 设置注销回调
     */
    public static void setLogoutCallback(final PoolLogoutListener poolLogoutListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setLogoutListener(poolLogoutListener);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper setLogoutCallback context is null");
        }
    }

    public static void setPayListener(PoolPayListener payCallBack) {
        // Unlike setLogoutCallback, this runs on the caller's thread with no context or proxy
        // check.
        gameProxy.setPayListener(payCallBack);
    }

    /**
     * 展示退出界面
     */
    public static void showExitDialog(final PoolExitDialogListener exitDialogCallback) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setExitDialogListener(exitDialogCallback);
                    gameProxy.showExitDialog(context);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper showExitDialog context is null");
        }
    }

    /**
     * 退出游戏
     */
    public static void exitGame(final PoolExitListener poolExitListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setExitListener(poolExitListener);
                    gameProxy.exitGame(context);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper exitGame context is null");
        }
    }

    /**
     * 提交角色数据
     */
    public static void submitRoleData(final PoolRoleInfo poolRoleInfo, final PoolRoleListener poolRoleListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.setRoleDataListener(poolRoleListener);
                    gameProxy.submitRoleData(context, poolRoleInfo);
                    // Reporting follows the proxy call. A callType of "1" reports ENTERGAME and
                    // "3" reports ROLE_UPGRADE. Integer.valueOf parses the level text, so a
                    // non-numeric level throws NumberFormatException inside the runnable.
                    String type = poolRoleInfo.getCallType();
                    //数据上报
                    if (!TextUtils.isEmpty(type)) {
                        if ("1".equalsIgnoreCase(type)) {
                            PoolReport.reportRoleDataEvent(PoolReport.ENTERGAME, poolRoleInfo.getRoleID(), poolRoleInfo.getRoleName(), Integer.valueOf(poolRoleInfo.getRoleLevel()), poolRoleInfo.getServerID(), poolRoleInfo.getServerName());
                        } else if ("3".equalsIgnoreCase(type)) {
                            PoolReport.reportRoleDataEvent(PoolReport.ROLE_UPGRADE, poolRoleInfo.getRoleID(), poolRoleInfo.getRoleName(), Integer.valueOf(poolRoleInfo.getRoleLevel()), poolRoleInfo.getServerID(), poolRoleInfo.getServerName());
                        }
                        // Fires for every non-empty callType, including ones that are not
                        // reported, and does not wait on the proxy's own result. A null or empty
                        // callType skips both the report and this callback.
                        poolRoleListener.onRoleDataSuccess(poolRoleInfo.getCustom());
                    }
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper submitRoleData context is null");
        }
    }

    public static void switchAccount(final Activity paramActivity) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gameProxy.switchAccount(paramActivity);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper switchAccount context is null");
        }
    }

    /**
     * 上报事件
     */
    public static void trackEvent(Context context, String event, Map<String, Object> attributes) {
        // Uses the caller's Context rather than the stored activity, and does nothing before init.
        if (gameProxy != null) {
            gameProxy.trackEvent(context, event, attributes);
        }
    }

    /**
     * 展示扩展接口
     */
    public static void expansionInterface(final String paramCustom, final PoolExpansionListener poolExpansionListener) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PoolSdkLog.logInfo("[接收扩展接口参数]:" + paramCustom);
                    gameProxy.setExpansionListener(poolExpansionListener);
                    gameProxy.expansionInterface(context, paramCustom);
                }
            });
        } else {
            PoolSdkLog.logInfo("PoolSdkHelper expansionInterface context is null");
        }
    }

    public static String verifyRealName(Activity activity) {
        if (gameProxy != null) {
            return gameProxy.verifyRealName(activity);
        }
        // Returns an empty string when the SDK is not initialised.
        return "";
    }
}
