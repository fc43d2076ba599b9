/*
 * Account flow outcomes: success with a model, cancellation, error with type and message, and
 * verification JSON.
 */
package com.bravitor.account.listener;

/**
 * 登录、注册、实名认证的结果回调。
 */
public interface YDAccountCallback {

    void onSuccess(int resultCode, YDAccountModel model);

    void onCancel();

    void onError(int resultCode, int errorType, String errorMessage);

    /** 实名认证信息(JSON) */
    void onResult(String result);
}
