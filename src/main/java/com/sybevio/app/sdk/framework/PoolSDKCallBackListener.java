/*
 * Generic SDK result callback: one int code plus a message string.
 */
package com.sybevio.app.sdk.framework;

/**
 * SDK回调：code大于0表示成功，小于0表示失败
 */
public interface PoolSDKCallBackListener {
    void poolSdkCallBack(int code, String msg);
}
