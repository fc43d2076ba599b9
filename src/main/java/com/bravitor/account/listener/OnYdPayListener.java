/*
 * Single callback carrying a payment status code and a JSON result string.
 */
package com.bravitor.account.listener;

/**
 * 支付结果回调。
 */
public interface OnYdPayListener {

    void onPayResult(int statusCode, String jsonRet);
}
