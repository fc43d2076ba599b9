/*
 * Single abstract method, so implementations can be written as lambdas.
 */
package com.bravitor.account.listener;

/**
 * 切换账号回调，带切换前的账号信息。
 */
public interface YDAccountSwitchCallback {

    void callback(YDAccountModel curAccountInfo);
}
