/*
 * Bridges the game's U8SDK layer to the PoolSdkHelper channel SDK through one lazily created
 * instance. Startup needs two events. initListener starts PoolSdkHelper.init, whose success code
 * sets bSdkInited, and initSDK sets bGameStartInit; whichever arrives second lets onStartGame
 * report result 1 and replay any login queued by login(). A login success becomes a UToken in
 * onLoginCall, sometimes only after delayCallback has held it on a Timer. The allowLoginCallback,
 * allowLogoutCallback and allowJingQiDelay flags are shared by login, logout and the logout
 * listener. Payment and role data are copied from game objects into PoolPayInfo and PoolRoleInfo
 * before going to PoolSdkHelper.
 */
package com.raldeto.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.sybevio.app.sdk.framework.PoolExitDialogListener;
import com.sybevio.app.sdk.framework.PoolExitListener;
import com.sybevio.app.sdk.framework.PoolLoginInfo;
import com.sybevio.app.sdk.framework.PoolLoginListener;
import com.sybevio.app.sdk.framework.PoolLogoutListener;
import com.sybevio.app.sdk.framework.PoolPayInfo;
import com.sybevio.app.sdk.framework.PoolPayListener;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolRoleListener;
import com.sybevio.app.sdk.framework.PoolSDKCallBackListener;
import com.sybevio.app.sdk.framework.PoolSdkConfig;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.raldeto.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class DradaVikSDK {
    /**
     * Declaration order matters: isInited and login compare ordinals, so StateInited, StateLogin
     * and StateLogined all count as initialised.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined;
    }
    /**
     * Period in milliseconds of the delayed-login timer; the first check also waits this long.
     */
    private static int CHECK_INTERVAL = 500;
    /**
     * Longest wait in milliseconds, measured from the login success, before a held-back login is
     * delivered anyway.
     */
    private static int CHECK_TIMEOUT = 20000;

    //渠道名
    private static String CN_DUOQU = "duoqu";
    private static String CN_JINGQI = "jingqi";
    private static String CN_SOUGOU = "sougou";
    private static String CN_PPTV = "pptv";
    private static String CN_BAIDU = "baidu";
    private static String CN_KUQU = "kuqu";
    private static String CN_TANWAN = "tanwan";
    private static String CN_YISOU = "yisou";

    /**
     * Set to StateIniting by initSDK, StateInited once both init events have arrived, StateLogin
     * while a login request is open and StateLogined after a login is delivered; a pool init
     * failure puts it back to StateDefault.
     */
    private SDKState state = SDKState.StateDefault;
    /**
     * Set when login() is called before init finishes; onStartGame clears it and runs that login
     * once.
     */
    private boolean loginAfterInit = false;
    /**
     * While false, a login success is being held by delayCallback; the next login() call sets it
     * back to true instead of starting a new login, and that lets the timer deliver the held
     * result.
     */
    private boolean allowLoginCallback = true;   //许可回调标记
    /**
     * Cleared by logout() and by special-channel logins, so the next PoolLogoutListener callback
     * only restores the flag instead of reaching U8SDK.onLogout.
     */
    private boolean allowLogoutCallback = true;  //注销回调标记
    /**
     * Controls whether a jingqi login success is delayed; logout() clears it so the login after a
     * switch goes out at once, and onLoginCall and onLoginFailed set it again.
     */
    private boolean allowJingQiDelay = true;

    private static DradaVikSDK instance;

    /**
     * bSdkInited is set by the pool init success code and bGameStartInit by initSDK; onStartGame
     * needs both and clears only bGameStartInit.
     */
    private boolean bSdkInited = false;
    private boolean bGameStartInit = false;
    /**
     * Set by setupWithParams when the channel key is in the switchAccount list and never cleared;
     * it reaches the UToken for every channel except tanwan.
     */
    private boolean bSwitchAccount = false;
    private String mChannelKey = "";
    /**
     * Filled from the sdksimplename config only in onLoginCall, so it stays empty until the first
     * delivered login; isSpecialSdk and the jingqi branch in login therefore only take effect on
     * later logins.
     */
    private String currSdkName = "";

    private FragmentActivity context;

    /**
     * Channels whose login success is handled as a forced relogin and held back by delayCallback;
     * filled in the constructor.
     */
    private List<String> specialSdks = new ArrayList<String>();



    /**
     * Copies the game's pay parameters field by field into a new PoolPayInfo, taking the amount
     * from getPostAmount.
     */
    private PoolPayInfo buildPayInfo(PayParams payParams) {
        String serverName = payParams.getServerName();
        if (isChannel(CN_DUOQU)) {

            // duoqu 渠道只取区服名中 '-' 之前的部分
            String[] parts = serverName.split("-");
            // Example: "s1-Dragon" becomes "s1"; a name with no '-' is kept whole.
            serverName = parts[0];
        }
        PoolPayInfo poolPayInfo = new PoolPayInfo(); //创建PoolPayInfo类

        poolPayInfo.setAmount(payParams.getPostAmount()); //金额
        poolPayInfo.setServerID(payParams.getServerId()); //区服id
        poolPayInfo.setServerName(serverName); //区服名称

        poolPayInfo.setRoleID(payParams.getPlayerId()); //角色ID
        poolPayInfo.setRoleName(payParams.getPlayerName()); //角色名称
        poolPayInfo.setRoleLevel(payParams.getPlayerLevel()); //角色等级
        poolPayInfo.setProductID(payParams.getProductId()); //商品代码
        poolPayInfo.setProductName(payParams.getProductName()); //商品名称
        poolPayInfo.setProductDesc(payParams.getProductDesc()); //商品描述
        poolPayInfo.setExchange(payParams.getExchange());

        poolPayInfo.setCustom(payParams.getCustom());

        return poolPayInfo;
    }

    /**
     * Private, so instances come only from getInstance; registers the six channel names that
     * isSpecialSdk looks for.
     */
    private DradaVikSDK()
    {
        specialSdks.add(CN_BAIDU);
        specialSdks.add(CN_PPTV);
        specialSdks.add(CN_SOUGOU);
        specialSdks.add(CN_DUOQU);
        specialSdks.add(CN_KUQU);
        specialSdks.add(CN_YISOU);
    }
    //延迟回调定时器
    private Timer checkTimer;

    //延迟回调
    private  void    delayCallback(final long startTime, final PoolLoginInfo poolLoginInfo)
    {
        // Holds a login success back. A Timer checks every CHECK_INTERVAL ms and delivers it
        // through loginSucc once allowLoginCallback is true again or CHECK_TIMEOUT has passed
        // since startTime.
        PoolSdkLog.logInfo("PoolSdk delay callback");
        if( null == checkTimer )
            checkTimer = new Timer();

        // The task runs on the Timer's own background thread, not the main thread, so loginSucc
        // and its U8SDK callbacks run there too. Example: started at t=0, checks run at 500, 1000
        // … ms, and without another login() call the check near 20000 ms delivers.
        checkTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                final long elapsed = System.currentTimeMillis() - startTime;
                PoolSdkLog.logInfo("PoolSdk check timer: "+elapsed);
                if( allowLoginCallback || elapsed >= CHECK_TIMEOUT )
                {
                    loginSucc(poolLoginInfo);
                    // Cancelling and nulling the timer after one delivery sends the result once
                    // and lets login() start a new request, which it refuses to do while
                    // checkTimer is non-null.
                    checkTimer.cancel();
                    checkTimer.purge();
                    checkTimer = null;
                }
            }
        }, CHECK_INTERVAL,
                CHECK_INTERVAL);
    }

    /**
     * Creates the single instance on the first call; every caller shares its flags and timer.
     */
    public static DradaVikSDK getInstance() {
        if (instance == null)
            instance = new DradaVikSDK();

        return instance;
    }

    /**
     * Starts PoolSdkHelper with the stored context, so initListener sets context first; the
     * outcome arrives in the callback below.
     */
    private void initPool() {
        PoolSdkLog.logInfo("__start init pool:" + context);
        Log.i("king", "DradaVikSDK initPool...");
        PoolSdkHelper.init(context, new PoolSDKCallBackListener() {

            /**
             * code大于0表示接口调用成功，小于0表示接口调用失败
             */
            @Override
            public void poolSdkCallBack(int code, String msg) {
                PoolSdkLog.logInfo("callback: code:" + code + "msg:" + msg);
                // Code 11 marks the pool SDK ready and tries onStartGame. Code -11 logs and then
                // falls through into default, which resets state and reports result 2. Code 1001
                // is written after default but is still matched by value, and it forwards msg as
                // result 27.
                switch (code) {
                    // 初始化成功
                    case 11:
                        PoolSdkLog.logInfo("pool sdk init success");
                        state = SDKState.StateInited;
                        bSdkInited = true;
                        onStartGame();

                        break;
                    // 初始化失败
                    case -11:
                        PoolSdkLog.logInfo("pool sdk init faild");
                    default:
                        state = SDKState.StateDefault;
                        U8SDK.getInstance().onResult(2, "pool sdk init failed. default");
                        break;
                    // 实名注册成功
                    case 1001:
                        PoolSdkLog.logInfo("real name reg suc............");
                        U8SDK.getInstance().onResult(27, msg);
                        break;
                }
            }
        });
    }

    /**
     * True only when the sdksimplename config value is non-empty and equal to channel; a missing
     * or empty value matches no channel.
     */
    private boolean isChannel(String channel) {
        String channelName = PoolSdkConfig.getConfigByKey("sdksimplename");
        return (null != channelName && !channelName.isEmpty()) && channelName.equals(channel);
    }

    /**
     * Linear search of specialSdks for currSdkName; a null or empty name is never special.
     */
    private boolean isSpecialSdk()
    {
        boolean bFinded = false;
        if( null != currSdkName && !currSdkName.isEmpty() )
        {
            for (String item : specialSdks) {
                if( currSdkName.equals(item) )
                {
                    bFinded = true;
                    break;
                }
            }
        }

        return bFinded;
    }

    /**
     * Passes bSwitchAccount on as the switchAccount flag of onLoginCall.
     */
    private void loginSucc(PoolLoginInfo poolLoginInfo)
    {
        if ( bSwitchAccount) {
            onLoginCall(poolLoginInfo, true);
        } else {
            onLoginCall(poolLoginInfo, false);
        }
    }

    /**
     * Delivers a login in order: it records the channel name, marks the state logged in, reports
     * result 4 with the openId, then passes a UToken to onAuthResult. For tanwan the token's
     * second argument and its switchAccount argument are both false; other channels carry
     * switchAccount.
     */
    private void onLoginCall(final PoolLoginInfo poolLoginInfo, boolean switchAccount) {
        currSdkName = PoolSdkConfig.getConfigByKey("sdksimplename");

        state = SDKState.StateLogined;

        String userType = poolLoginInfo.getUserType();
        String timestamp = poolLoginInfo.getTimestamp();
        String serverSign = poolLoginInfo.getServerSign();
        String openId = poolLoginInfo.getOpenID(); // 返回的openId

        String subKey = PoolSdkHelper.getGameChannelId(); // 渠道id

        U8SDK.getInstance().onResult(4, "token=" + openId);
        System.out.println("登录成功  userType = " + userType + "; timestamp = " + timestamp + "; openId = " + openId + "; subKey = " + subKey);

        UToken token = null;
        boolean hasLogout = PoolSdkHelper.hasLogout();

        if (isChannel(CN_TANWAN)) {
            token = new UToken(true, false, false, userType, openId, timestamp,
                    serverSign, subKey, "", false, hasLogout);
        } else {
            token = new UToken(true, true, false, userType, openId, timestamp,
                    serverSign, subKey, "", switchAccount, hasLogout);
        }

        U8SDK.getInstance().onAuthResult(token);

        // Re-arms logout notification and the jingqi delay for the next session, undoing what
        // logout() or a special-channel relogin cleared.
        allowLogoutCallback = true;
        allowJingQiDelay = true;
    }

    /**
     * The check runs on the main thread, so the order of the init callback and initSDK does not
     * matter: whichever sets its flag second triggers result 1. Clearing bGameStartInit makes each
     * initSDK call yield at most one result 1.
     */
    private void onStartGame() {
        PoolSdkLog.logInfo("__try start game " + bGameStartInit + " " + bSdkInited);
        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (bGameStartInit && bSdkInited) {
                    bGameStartInit = false;
                    state = SDKState.StateInited;

                    U8SDK.getInstance().onResult(1, "__init finish");

                    // A login requested before init is replayed here once, using the context field
                    // stored by initListener or initSDK(SDKParams).
                    if (loginAfterInit) {
                        loginAfterInit = false;
                        login(context);
                    }
                }
            }
        });
    }

    public void channelCenter() {
        PoolSdkHelper.openChannelCenter();
    }

    public void Log(String msg) {
        PoolSdkLog.logInfo(msg);
    }

    /**
     * Uses the channel's own exit dialog when it has one; there, state 1 finishes the U8SDK
     * activity and any other state does nothing. Otherwise a local confirm dialog is shown.
     */
    public void exitSDK() {
        if (PoolSdkHelper.hasExitDialog()) {
            PoolSdkHelper.showExitDialog(new PoolExitDialogListener() {

                @Override
                public void onDialogResult(int state, String msg) {
                    switch (state) {
                        case 1:
                            U8SDK.getInstance().getContext().finish();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            AlertDialog.Builder alertExitGame = new AlertDialog.Builder(context);
            // The icon is looked up by name among the app's drawables; getIdentifier returns 0
            // when none exists.
            alertExitGame.setIcon(getResIdByName("ic_dialog_alert", "drawable"));
            alertExitGame.setTitle("提示");
            alertExitGame.setMessage("是否退出游戏?");
            alertExitGame.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming hands over to PoolSdkHelper.exitGame, and the activity finishes
                    // only when its exit callback fires.
                    PoolSdkHelper.exitGame(new PoolExitListener() {
                        @Override
                        public void onExitGame() {
                            U8SDK.getInstance().getContext().finish();
                        }
                    });
                }
            });
            alertExitGame.setNegativeButton("取消", new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertExitGame.show();
        }
    }

    /**
     * Reloads the pool SDK config from context before reading the channel id, so context must
     * already be set by initListener or initSDK(SDKParams).
     */
    public String getGameSubKey() {
        PoolSdkConfig.readPoolSdkConfigData(context);
        return PoolSdkHelper.getGameChannelId();
    }


    private int getResIdByName(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Stores the U8SDK activity as context and starts pool init. It then registers an activity
     * callback that forwards each lifecycle, permission, activity-result and window event to
     * PoolSdkHelper after the adapter's own handler.
     */
    public void initListener() {
        PoolSdkLog.setIsShowLog(true);
        context = U8SDK.getInstance().getContext();
        initPool();
        PoolSdkLog.logInfo("______init sdk listener:" + context);
        ActivityCallbackAdapter activityCallbackAdapter = new ActivityCallbackAdapter() {

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean consumed = false;
                // A back-key press starts the exit flow but still returns false, reporting the
                // event as not consumed; the matching key-up and all other keys go to the default
                // handler.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    exitSDK();
                    consumed = false;
                } else {
                    consumed = super.dispatchKeyEvent(event);
                }
                return consumed;
            }

            @Override
            public void onRequestPermissionResult(int requestCode,
                                                  String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                /***
                 * PoolSdkHelper类中的onRequestPermissionsResult
                 */
                PoolSdkHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
                /***
                 * PoolSdkHelper类中的onSaveInstanceState
                 */
                PoolSdkHelper.onSaveInstanceState(outState);
            }

            @Override
            public void onRestoreInstanceState(Bundle savedInstanceState) {
                super.onRestoreInstanceState(savedInstanceState);
                /***
                 * 在Activity调用onRestoreInstanceState时 调用PoolSdkHelper类中的onRestoreInstance
                 */
                PoolSdkHelper.onRestoreInstanceState(savedInstanceState);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                /***
                 * 在Activity调用onConfigurationChanged时 调用PoolSdkHelper类中的onConfigurationChanged
                 */
                PoolSdkHelper.onConfigurationChanged(newConfig);
            }

            @Override
            public void onDestroy() {
                PoolSdkLog.logInfo("______onDestroy");
                super.onDestroy();
                /***
                 * 在Activity调用onDestroy时，调用Pool_SDK的onDestroy方法
                 */
                PoolSdkHelper.onDestroy();
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
                /***
                 * 在Activity调用onNewIntent时，调用Pool_SDK的onNewIntent方法
                 */
                PoolSdkHelper.onNewIntent(intent);
            }

            @Override
            public void onPause() {
                super.onPause();
                PoolSdkLog.logInfo("______onPause");
                /***
                 * 在Activity调用onPause时，调用Pool_SDK的onPause方法
                 */
                PoolSdkHelper.onPause();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                /***
                 * 在Activity调用onActivityResult时，调用Pool_SDK的onActivityResult方法
                 */
                PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRestart() {
                super.onRestart();
                PoolSdkLog.logInfo("______onRestart");
                /***
                 * 在Activity调用onRestart时，调用Pool_SDK的onRestart方法
                 */
                PoolSdkHelper.onRestart();
            }

            @Override
            public void onStop() {
                super.onStop();
                PoolSdkLog.logInfo("______onStop");
                /***
                 * 在Activity调用onStop时，调用Pool_SDK的onStop方法
                 */
                PoolSdkHelper.onStop();
            }

            @Override
            public void onResume() {
                PoolSdkLog.logInfo("______onResume");
                super.onResume();
                /***
                 * 在Activity调用onResume时，调用Pool_SDK的onResume方法
                 */
                PoolSdkHelper.onResume();
            }

            @Override
            public void onStart() {
                super.onStart();
                PoolSdkLog.logInfo("______onStart");
                /***
                 * 在Activity调用onStart时，调用Pool_SDK的onStart方法
                 */
                PoolSdkHelper.onStart();
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                /***
                 * 在Activity调用onWindowFocusChanged时，调用Pool_SDK的onWindowFocusChanged
                 */
                PoolSdkHelper.onWindowFocusChanged(hasFocus);
            }

            @Override
            public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
                super.onWindowAttributesChanged(params);
                /***
                 * 在Activity调用onWindowAttributeschanged时，调用Pool_SDK的onWindowAttributesChanged
                 */
                PoolSdkHelper.onWindowAttributesChanged(params);
            }
        };
        U8SDK.getInstance().setActivityCallback(activityCallbackAdapter);
    }

    /**
     * Installs the logout listener, turns logging on and sets bGameStartInit; a second call while
     * in StateIniting is ignored. It does not touch the context field, which keeps whatever
     * initListener or initSDK(SDKParams) stored.
     */
    public void initSDK(FragmentActivity context) {
        Log.i("king", "DradaVikSDK initSDK...");
        if (state == SDKState.StateIniting) return;
        state = SDKState.StateIniting;

        PoolSdkHelper.setLogoutCallback(new PoolLogoutListener() {

            @Override
            public void onLogoutSuccess() {
                PoolSdkLog.logInfo("PoolSdk logout callback");
                // Each time the flag has been cleared, exactly one logout callback is swallowed
                // here and the flag is restored for the next one.
                if (allowLogoutCallback) {
                    PoolSdkLog.logInfo("PoolSdk call onlogout");
                    U8SDK.getInstance().onLogout();
                } else {
                    allowLogoutCallback = true;   //重置注销开关
                }
            }
        });

        // 开启log
        PoolSdkLog.setIsShowLog(true);
        bGameStartInit = true;
        onStartGame();
    }

    /**
     * Takes the activity from U8SDK and stores it as context, then runs the activity overload.
     */
    public void initSDK(SDKParams params) {
        context = U8SDK.getInstance().getContext();
        parseSDKParams(params);
        initSDK(context);
    }

    /**
     * True for StateInited and every later state, judged by enum ordinal.
     */
    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    /**
     * Three outcomes. Before init, the login is queued and initSDK is started. With no network,
     * result 0 is reported. Otherwise a PoolSdkHelper login starts, unless a held-back login is
     * pending.
     */
    public void login(FragmentActivity context) {
        if (state.ordinal() < SDKState.StateInited.ordinal()) {
            loginAfterInit = true;
            initSDK(context);
            return;
        }

        if (!SDKTools.isNetworkAvailable(context)) {
            U8SDK.getInstance().onResult(0,
                    "The network now is unavailable");
            return;
        }
        PoolSdkLog.logInfo("PoolSdk call login");
        // A pending delayed login is released here instead of starting a new one: setting the flag
        // lets the timer deliver on its next check. While checkTimer is non-null and the flag is
        // already true, the call does nothing.
        if (!allowLoginCallback) {
            allowLoginCallback = true;
        } else if (null == checkTimer) {
            try {
                state = SDKState.StateLogin;
                PoolSdkHelper.login("PoolSdk PoolLoginListener", new PoolLoginListener() {
                    @Override
                    public void onLoginFailed(String failMsg) {
                        System.out.println("登录失败  = " + failMsg);
                        allowLogoutCallback = true;
                        allowJingQiDelay = true;
                        // The game gets a login result too: a token marked as not successful.
                        U8SDK.getInstance().onAuthResult(new UToken(false, false, false, null, null,
                                null, null, null, null, false, false));

                    }

                    /**
                     * 特殊渠道需要进行防重登不回调处理
                     */
                    @Override
                    public void onLoginSuccess(PoolLoginInfo poolLoginInfo) {


                        // Special channels: logout notification is blocked, the game is told to
                        // relogin through onForceRelogin, and the success is held by delayCallback
                        // until the next login() call or 20 s.
                        if (isSpecialSdk()) {
                            PoolSdkLog.logInfo("PoolSdk call relogin");
                            allowLogoutCallback = false;   //屏蔽注销回调
                            allowLoginCallback = false;

                            //延迟回调登录，这里20秒防重登
                            final long currtime = System.currentTimeMillis();
                            U8SDK.getInstance().onForceRelogin();
                            delayCallback(currtime, poolLoginInfo);
                        } else if (!currSdkName.equals("") && isChannel(CN_JINGQI)) {
                            if (allowJingQiDelay) {
                                allowLoginCallback = false;
                                final long currtime = System.currentTimeMillis();
                                delayCallback(currtime, poolLoginInfo);
                            } else {
                                loginSucc(poolLoginInfo);
                            }

                        } else {
                            loginSucc(poolLoginInfo);
                        }

                    }

                });
            } catch (Exception e) {
                // An exception while starting the login is only printed; state stays StateLogin.
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the channel has no logout. Otherwise it clears allowLogoutCallback so the
     * listener swallows the resulting callback, and clears allowJingQiDelay so the next jingqi
     * login is not delayed. It then asks jingqi to switch account and other channels to log out.
     * While the flag is already false, as during a special-channel relogin, the request is only
     * logged.
     */
    public void logout() {
        if (PoolSdkHelper.hasLogout()) {
            if (allowLogoutCallback) {
                PoolSdkLog.logInfo("PoolSDK call logout");
                allowLogoutCallback = false;
                allowJingQiDelay = false;
                if (isChannel(CN_JINGQI)) {
                    PoolSdkHelper.switchAccount(context);
                } else {
                    PoolSdkHelper.logout(context);
                }
            } else {
                PoolSdkLog.logInfo("PoolSDK relogin mask logout");
            }
        }
    }

    public void openForum() {
        PoolSdkHelper.openForum();
    }

    /**
     * Passes a named call and its parameters straight to PoolSdkHelper and returns its reply.
     */
    public String callFunc(String funcName, Map params) {
        return PoolSdkHelper.callFunc(funcName, params);
    }

    public String verifyRealName() {
        return PoolSdkHelper.verifyRealName(context);
    }

    /**
     * Checks run in this order: build the info, init, then network. Only then are all PoolPayInfo
     * fields logged and the payment started, with result 10 on success and 11 on failure.
     */
    public void pay(FragmentActivity context, PayParams payParams) {
        PoolPayInfo poolPayInfo = buildPayInfo(payParams);
        if (null == poolPayInfo)return;
        if (!isInited()) {
            U8SDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!SDKTools.isNetworkAvailable(context)) {
            U8SDK.getInstance().onResult(0,
                    "The network now is unavailable");
            return;
        }
        PrintAllFields.printAllFields(poolPayInfo);
        PoolSdkHelper.pay(poolPayInfo, new PoolPayListener() {
            @Override
            public void onPayFailed(String state, String msg) {
                //支付失败
                System.out.println("支付失败  = " + state + "; errorMsg = " + msg);

                U8SDK.getInstance().onResult(11, "pool sdk pay failed.");
            }

            @Override
            public void onPaySuccess(String msg) {
                U8SDK.getInstance().onResult(10, "pool sdk pay success.");
            }
        });
    }

    private void parseSDKParams(SDKParams params) {
    }

    /**
     * Expects channelKey at the top level and extras as a string holding JSON with a switchAccount
     * array. Example: key "abc" with array ["x","ABC"] sets bSwitchAccount, since the match
     * ignores case. A missing or mistyped key is logged and leaves bSwitchAccount unchanged.
     */
    public void setupWithParams(String params) {
        try {
            JSONObject mainObj = new JSONObject(params);
            JSONObject extras = new JSONObject(mainObj.getString("extras"));
            mChannelKey = mainObj.getString("channelKey");

            // channelKey 在 switchAccount 列表中时标记为切换账号
            JSONArray switchAccountArray = extras.getJSONArray("switchAccount");
            for (int i = 0; i < switchAccountArray.length(); ++i) {
                if (switchAccountArray.getString(i).equalsIgnoreCase(mChannelKey)) {
                    bSwitchAccount = true;
                    break;
                }
            }
            PoolSdkLog.logInfo("switchA:"+bSwitchAccount);
        } catch (Exception e) {
            PoolSdkLog.logInfo("setup with param error:"+e.toString());
        }
    }

    /**
     * Example mapping: type 3 is sent as callType "1". Server id, VIP level and diamond count are
     * converted to strings before sending.
     */
    public void submitExtraData(final UserExtraData data) {

        PoolSdkLog.logInfo("DradaVikSDK submitExtraData000000 type: " + data.getDataType());
        // 将数据类型映射为 SDK 的 callType，其余类型不提交
        PoolRoleInfo poolRoleInfo = new PoolRoleInfo();
        if (data.getDataType() == 2) {
            poolRoleInfo.setCallType("2");
        } else if (data.getDataType() == 3) {
            poolRoleInfo.setCallType("1");
        } else if (data.getDataType() == 4) {
            poolRoleInfo.setCallType("3");
        } else {
            return;
        }

        PoolSdkLog.logInfo("DradaVikSDK submitExtraData111111 " + data);

        String serverName = data.getServerName();
        if (isChannel(CN_DUOQU)) {

            // duoqu 渠道只取区服名中 '-' 之前的部分
            String[] parts = serverName.split("-");
            // Same cut as in buildPayInfo: "s1-Dragon" becomes "s1".
            serverName = parts[0];
        }
        poolRoleInfo.setRoleID(data.getRoleID());
        poolRoleInfo.setRoleLevel(data.getRoleLevel());
        poolRoleInfo.setRoleName(data.getRoleName());
        poolRoleInfo.setServerID(String.valueOf(data.getServerID()));
        poolRoleInfo.setServerName(serverName);

        poolRoleInfo.setRoleCTime(data.getRegistTime());
        poolRoleInfo.setRoleChangeTime(data.getChangeTime());
        poolRoleInfo.setCustom(data.getCustom());
        poolRoleInfo.setRoleSex(data.getRoleSex());
        poolRoleInfo.setPartyName(data.getPartyName());
        poolRoleInfo.setRoleType(data.getRoleType());
        poolRoleInfo.setVipLevel(String.valueOf(data.getVipLevel()));
        poolRoleInfo.setDiamond(String.valueOf(data.getDiamond()));
        poolRoleInfo.setMoneyType(data.getMoneyType());

        PoolSdkLog.logInfo("提交角色数据 " + data);

        // The success message is only logged; nothing is reported back to U8SDK.
        PoolSdkHelper.submitRoleData(poolRoleInfo, new PoolRoleListener() {

            @Override
            public void onRoleDataSuccess(String msg) {
                PoolSdkLog.logInfo("提交角色数据成功 " + msg);
            }
        });
    }

    /**
     * Picks the first option the channel offers, in this order: switch account, logout, channel
     * center, and only then a plain login. The logout branch calls PoolSdkHelper directly, so
     * unlike logout() it leaves allowLogoutCallback as it is, and if the flag is true the listener
     * reports onLogout.
     */
    public void switchLogin() {
        if (PoolSdkHelper.hasSwitchAccount()) {
            PoolSdkHelper.switchAccount(context);
        } else if (PoolSdkHelper.hasLogout()) {
            PoolSdkHelper.logout(context);
        } else if (PoolSdkHelper.hasChannelCenter()) {
            PoolSdkHelper.openChannelCenter();
        } else {
            login(context);
        }
    }

}
