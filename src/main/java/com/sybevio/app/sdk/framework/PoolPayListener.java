/*
 * Payment success carries a message; failure carries a state and message.
 */
package com.sybevio.app.sdk.framework;

/**
 * 支付结果回调
 */
public interface PoolPayListener {
    void onPaySuccess(String msg);

    void onPayFailed(String state, String msg);
}
