/*
 * Callback for an account switch, carrying a single message string.
 */
package com.sybevio.app.sdk.framework;

/**
 * 切换账号回调
 */
public interface PoolAccountListener {
    void onSwitchAccount(String msg);
}
