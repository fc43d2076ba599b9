/*
 * Adapts DradaVikSDK to the U8SDK user interface. Construction starts SDK init with U8SDK's
 * parameters, and each overridden method forwards to the shared DradaVikSDK instance.
 */
package com.raldeto.sdk;

import android.support.v4.app.FragmentActivity;

import com.sybevio.app.sdk.framework.PoolSdkLog;
import com.raldeto.sdk.utils.Arrays;

public class DradaVikUser extends U8UserAdapter {
    private FragmentActivity context;

    /**
     * isSupportMethod answers true only for these four names, although setupWithParams,
     * getGameSubKey and submitExtraData are forwarded as well.
     */
    private String[] supportedMethods = {
            "login",
            "switchLogin",
            "logout",
            "exit",
    };

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

    /**
     * Keeps the activity for login and starts initSDK, which stores U8SDK's own activity as the
     * shared context.
     */
    public DradaVikUser(FragmentActivity context) {
        this.context = context;
        DradaVikSDK.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
    }

    @Override
    public void logout() {
        DradaVikSDK.getInstance().logout();
    }

    @Override
    public void login() {
        DradaVikSDK.getInstance().login(context);
    }

    @Override
    public void setupWithParams(String params) {
        DradaVikSDK.getInstance().setupWithParams(params);
    }

    @Override
    public String getGameSubKey() {
        return DradaVikSDK.getInstance().getGameSubKey();
    }

    @Override
    public void exit() {
        DradaVikSDK.getInstance().exitSDK();
    }

    @Override
    public void submitExtraData(UserExtraData data) {
        PoolSdkLog.logInfo("DradaVikUser submitExtraData " + data);
        DradaVikSDK.getInstance().submitExtraData(data);
    }

    @Override
    public void switchLogin() {
        DradaVikSDK.getInstance().switchLogin();
    }
}
