/*
 * Order creation ends in success with order info, or failure text.
 */
package com.sybevio.app.sdk.framework;

/**
 * 下单结果回调
 */
public interface PoolPayOrderListener {
    void onCreateOrderSuccess(PoolPayOrderInfo payOrderInfo);

    void onCreateOrderFailed(String msg);
}
