/*
 * Six result callbacks to the game layer: initialization, login, authentication info, logout,
 * account switch, and payment.
 */
package com.bravitor.account;

/**
 * 账号SDK回调给游戏接入层的结果，结果均为JSON字符串或提示文字。
 */
public interface YDCallBack {

    void onInitResult(String code);

    void onLoginResult(String result);

    void onAuthenticationInfo(String authentication);

    void onLogout();

    void onSwitchAccount();

    void onPayResult(String msg);
}
