/*
 * Login ends in success with info, or failure with text.
 */
package com.sybevio.app.sdk.framework;

/**
 * 登录结果回调
 */
public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo poolLoginInfo);

    void onLoginFailed(String msg);
}
