/*
 * Receives each outcome of the channel layer as a callback: init, login, account switch, logout,
 * forced relogin, payment, product query and function call, four of them with an int state.
 */
package com.raldeto.sdk.platform;

import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.verify.UToken;

import java.util.List;

/**
 * The game's listener for every result of the channel layer.
 */
public interface U8InitListener {

    void onInitResult(int state, String msg);

    void onLoginResult(int state, UToken uToken);

    void onSwitchAccount(UToken uToken);

    void onLogout();

    void onForceRelogin();

    void onPayResult(int state, String msg);

    void onProductQueryResult(List<ProductQueryResult> list);

    void onCallFuncResult(int state, String msg);
}
