package com.raldeto.sdk.platform;

import android.support.v4.app.FragmentActivity;

import com.raldeto.sdk.DradaVikPay;
import com.raldeto.sdk.DradaVikSDK;
import com.raldeto.sdk.DradaVikUser;
import com.raldeto.sdk.IPay;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.U8SDK;
import com.raldeto.sdk.U8UserAdapter;
import com.raldeto.sdk.UserExtraData;

import java.util.HashMap;

/**
 * The game's entry to the channel layer. initSDK creates the channel plugin; user calls go to its
 * user side, pay to its pay side, and the results come back through U8SDK to the listener given
 * to init.
 */
public class U8Platform {

    private static U8Platform instance;

    /**
     * user and pay stay null until initSDK. login, logout, switchLogin, submitExtraData and pay
     * must not be called before it.
     */
    private U8UserAdapter user;
    private IPay pay;

    private U8Platform() {
    }

    public static U8Platform getInstance() {
        if (instance == null)
            instance = new U8Platform();
        return instance;
    }

    public void init(FragmentActivity activity, U8InitListener listener) {
        U8SDK.getInstance().init(activity, listener);
    }

    /**
     * The plugin's listener (pool SDK init and activity callback) is set up before its user side,
     * whose creation starts the plugin's initSDK; init finishes once both are done.
     */
    public void initSDK(FragmentActivity activity) {
        DradaVikSDK.getInstance().initListener();
        user = new DradaVikUser(activity);
        pay = new DradaVikPay(activity);
    }

    public void login(FragmentActivity activity) {
        user.login();
    }

    public void logout() {
        user.logout();
    }

    public void switchLogin() {
        user.switchLogin();
    }

    public void showAccountCenter() {
        user.showAccountCenter();
    }

    /**
     * A plugin that handles exit shows its own exit on the main thread; otherwise the game exits
     * itself through the listener.
     */
    public void exitSDK(U8ExitListener listener) {
        // The null check on user lets exitSDK work even when initSDK never ran.
        if (user != null && user.isSupportMethod("exit")) {
            U8SDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // exit runs later on the main thread. The listener is not called in this
                    // branch.
                    user.exit();
                }
            });
        } else {
            listener.onGameExit();
        }
    }

    public void submitExtraData(UserExtraData data) {
        user.submitExtraData(data);
    }

    public void pay(FragmentActivity activity, PayParams params) {
        // The pay side was built with the activity given to initSDK. Only params are passed on
        // here.
        pay.pay(params);
    }

    /**
     * Null when no channel plugin was created (the game runs without SDK).
     */
    public String getGameSubKey() {
        return user == null ? null : user.getGameSubKey();
    }

    public String callFunc(String funcName, HashMap params) {
        // This goes to the plugin singleton, not to the user or pay sides built by initSDK.
        return DradaVikSDK.getInstance().callFunc(funcName, params);
    }

    public String verifyRealName() {
        return DradaVikSDK.getInstance().verifyRealName();
    }
}
