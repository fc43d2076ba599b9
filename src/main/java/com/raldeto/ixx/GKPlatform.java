/*
 * Connects the game's JavaScript to the platform SDK: init registers one listener whose callbacks
 * forward SDK events to JS through the activity's callJS, and the @JavascriptInterface methods let
 * JS start login, logout, payment, data reports, real-name checks and exit. All state is static,
 * so every instance, including ones made by reflection, shares the activity, the last serialized
 * login token and the force-login flag. init must run first, since nearly every method goes
 * through context. The token and flag let a login that finishes while the game reloads be held
 * until JS asks for it again.
 */
package com.raldeto.ixx;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8ExitListener;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.utils.GUtils;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

public class GKPlatform {

	/**
	 * One shared Gson instance serializes login tokens and parses the JSON strings that JS passes
	 * to pay and submitExtraData.
	 */
	private static Gson gson = new Gson();
    // 是否是登出后第一次调用登入的标识符
    public static boolean isForceLogin = false;
    // 登入返回的token值
    public static String loginResult = null;
    // 上下文，在初始化内定义
    public static MainActivity context = null;

    // 初始化游戏参数
    public static void init(MainActivity mctx) {
        // Set before the SDK is initialized because the listener's callbacks use context as soon
        // as they fire.
        context = mctx;
        U8Platform.getInstance().init(mctx, new U8InitListener(){
            @Override
            public void onCallFuncResult(int state, String msg) {
                Log.i(CommonUtil.GAME_TAG,"onCallFuncResult........");
                // Only state 27 is handled; its msg is forwarded to JS unchanged, and every other
                // state is just logged.
                switch (state) {
                    // 实名认证结果
                    case 27:
                        context.callJS("realNameVerifyResult", msg);
                }
            }

            @Override
            public void onForceRelogin() {
                // Calls the listener's own onLogout, which starts a new platform login before the
                // game reloads. The previous session's token is dropped first, and the flag set next
                // makes the new login's token be held back until JS calls login() again after the
                // reload.
                loginResult = null;
                onLogout();
                Log.i(CommonUtil.GAME_TAG,"onForceRelogin...");
                isForceLogin = true;
                context.reloadGame();
            }

            @Override
            public void onInitResult(int state, String msg) {
                Log.i(CommonUtil.GAME_TAG,"code:"+state+" onInitResult:"+msg);
                // Game data is requested whatever state the init reports, so this also runs after
                // a failed init.
                context.requestGameData();
            }

            @Override
            public void onLoginResult(int state, UToken uToken) {
                // The state argument isn't checked. The device ID is put into the token's extra
                // data before serializing, so the JSON that JS gets carries it.
                context.platformLogin();
                uToken.setExtraData(getDeviceId());
                Log.i(CommonUtil.GAME_TAG, "device_id: " + getDeviceId());
                loginResult = gson.toJson(uToken);
                // While a forced relogin is in progress the token is only kept in loginResult;
                // login() hands it to JS after the reload.
                if (isForceLogin) {
                    Log.i(CommonUtil.GAME_TAG,"loginResult: isForceLogin");
                } else {
                    context.callJS("loginResult", loginResult);
                    Log.i(CommonUtil.GAME_TAG,"onLoginResult: "+loginResult);
                }
            }

            @Override
            public void onLogout() {
                Log.i(CommonUtil.GAME_TAG,"onLogout...");
                // Each logout starts a new platform login at once; its token comes back through
                // onLoginResult.
                U8Platform.getInstance().login(mctx);
            }

            @Override
            public void onPayResult(int state, String msg) {
                // The payment result is only logged; JS isn't told here.
                Log.i(CommonUtil.GAME_TAG,"onPayResult..."+state+" "+msg);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {
                Log.i(CommonUtil.GAME_TAG,"onProductQueryResult...");
            }

            @Override
            public void onSwitchAccount(UToken uToken) {
                // Handled like a login: the new account's token, with the device ID, replaces
                // loginResult and is sent to JS unless a forced relogin is holding it back.
                uToken.setExtraData(getDeviceId());
                loginResult = gson.toJson(uToken);
                if (isForceLogin) {
                    Log.i(CommonUtil.GAME_TAG,"onSwitchAccount: isForceLogin");
                } else {
                    context.callJS("loginResult", loginResult);
                    Log.i(CommonUtil.GAME_TAG,"onSwitchAccount: "+loginResult);
                }
            }
        });

        U8Platform.getInstance().initSDK(mctx);
    }

    public static String getChannelKey() {
        // A platform sub key replaces the configured channelKey only if it has exactly two parts
        // around an underscore that isn't the first character. For example "abc_def" is used,
        // while "_abc" (index 0), "a_b_c" (three parts) and "abc_" (split drops the trailing empty
        // part, leaving one) fall back to channelKey.
        String channelKey = CommonUtil.getValueByKey("channelKey");
        String subKey = U8Platform.getInstance().getGameSubKey();
        if (subKey != null && !subKey.isEmpty()) {
            int sepIndex = subKey.indexOf("_");
            if (sepIndex > 0 && subKey.split("_").length == 2) {
                channelKey = subKey;
            }
        }
        return channelKey;
    }

    @JavascriptInterface
    public static void exitSdk() {
        // The platform runs its own exit flow; when it reports the game exit, JS's exitGame
        // handler is called.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                Log.i(CommonUtil.GAME_TAG,"onGameExit...");

                context.callJS("exitGame");
            }
        });
    }

    @JavascriptInterface
    public static void exitGame() {
        // Finishes the activity and then ends the whole process, so nothing runs after this.
        context.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public static void removeLoadingView() {

    }

    @JavascriptInterface
    public static void printLog(final String msg) {
        Log.i(CommonUtil.GAME_TAG,"printTSLog..." + msg);
    }

    @JavascriptInterface
    public static String getDeviceId() {
        // Reads the ID through the activity set in init, so init must have run.
        return GUtils.getDeviceID(context);
    }

    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG,"reloadGame...");
        context.reloadGame();
    }

    @JavascriptInterface
    public void initData() {
        Log.i(CommonUtil.GAME_TAG,"initdata.....");
        // Sends the init data to JS as the argument of its initData handler.
        context.callJS("initData", CommonUtil.getInitDatas());
    }

    @JavascriptInterface
    public void openTestGameUrl() {
    }

    /*
        登录入口
     */
    @JavascriptInterface
    public void login() {
        Log.i(CommonUtil.GAME_TAG,"login...");
        // JS is acknowledged before either branch runs.
        context.callJS("loginCallBack");
        // A token held back during a forced relogin is delivered once and cleared, so a later call
        // starts a real login. If it hasn't arrived yet, the flag is cleared and a new login
        // starts, and the token then goes to JS straight from onLoginResult.
        if (isForceLogin && loginResult != null) {
            isForceLogin = false;
            context.callJS("loginResult", loginResult);
            Log.i(CommonUtil.GAME_TAG,"onLoginResult: "+loginResult);
            loginResult = null;
        } else {
            isForceLogin = false;
            U8Platform.getInstance().login(context);
        }
    }

    /*
        登出
     */
    @JavascriptInterface
    public void logout() {
        Log.i(CommonUtil.GAME_TAG,"logout...");
        U8Platform.getInstance().logout();
    }

    /*
        显示平台内置账号中心
     */
    @JavascriptInterface
    public void showAccountCenter() {
        Log.i(CommonUtil.GAME_TAG,"showAccountCenter...");
        U8Platform.getInstance().showAccountCenter();
    }

    /*
        切换账号
     */
    @JavascriptInterface
    public void switchLogin() {
        Log.i(CommonUtil.GAME_TAG,"switchLogin...");
        U8Platform.getInstance().switchLogin();
    }

    /*
        提交用户数据
     */
    @JavascriptInterface
    public void submitExtraData(String data) {
        Log.i(CommonUtil.GAME_TAG,"submitExtraData..." + data);
        // Malformed JSON makes Gson throw here. An empty or blank string makes fromJson return null,
        // and then nothing is submitted.
        ReportModel reportModel = gson.fromJson(data, ReportModel.class);
        if (reportModel == null) return;
        UserExtraData userData = new UserExtraData();
        // Field names differ between the two models: createRoleTime becomes the register time, ext
        // the custom value and money the diamond count.
        userData.setDataType(reportModel.getSubmitType());
        Log.i(CommonUtil.GAME_TAG,"reportModel.getSubmitType()..." + reportModel.getSubmitType());
        userData.setRoleID(reportModel.getRoleId());
        userData.setRoleName(reportModel.getRoleName());
        userData.setRoleLevel(reportModel.getRoleLevel());
        userData.setRoleSex(reportModel.getRoleSex());
        userData.setRoleType(reportModel.getRoleType());
        userData.setServerID(reportModel.getServerId());
        userData.setServerName(reportModel.getServerName());
        userData.setRegistTime(reportModel.getCreateRoleTime());
        userData.setChangeTime(reportModel.getChangeTime());
        userData.setCustom(reportModel.getExt());
        userData.setPartyName(reportModel.getPartyName());
        userData.setVipLevel(reportModel.getVipLevel());
        userData.setDiamond(reportModel.getMoney());
        userData.setMoneyType(reportModel.getMoneyType());
        U8Platform.getInstance().submitExtraData(userData);
    }

    /*
        显示实名认证界面
     */
    @JavascriptInterface
    public void showRealNameVerify() {
        Log.i(CommonUtil.GAME_TAG,"showRealNameVerify...");
        HashMap parameter=new HashMap<>();
        // No parameters are needed, so an empty map is passed.
        U8Platform.getInstance().callFunc("showRealNameVerifyView", parameter);
    }

    /*
        实名制认证检查，结果回传给JS
     */
    @JavascriptInterface
    public void checkRealName() {
        // The platform's answer is returned synchronously and passed to JS as it is.
        String isNeedShowAlert = U8Platform.getInstance().verifyRealName( );
        context.callJS("checkRealNameResult", isNeedShowAlert);
    }

    /*
        支付
     */
    @JavascriptInterface
    public void pay(String data) {
        Log.i(CommonUtil.GAME_TAG,"pay..."+data);
        // Same parsing rules as submitExtraData: malformed JSON throws, and blank input yields
        // null so the payment is skipped.
        PayModel payModel = gson.fromJson(data, PayModel.class);
        if (payModel == null) return;
        PayParams payParams = new PayParams();
        // openId becomes the platform user ID, roleid the player ID and amount the posted amount.
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getRoleid());
        payParams.setPlayerName(payModel.getRoleName());
        payParams.setPlayerLevel(payModel.getRoleLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        payParams.setCustom(payModel.getCustom());
        payParams.setExchange(payModel.getExchange());
        Log.i(CommonUtil.GAME_TAG,"payParams..." + payParams.getCustom());
        PrintAllFields.printAllFields(payParams);
        U8Platform.getInstance().pay(context, payParams);
        // JS is told once the request is handed to the platform, not when it completes; the
        // outcome only reaches onPayResult.
        context.callJS("payCallBack");
    }

}
