/*
 * Single argument-less callback fired when the game should exit.
 */
package com.sybevio.app.sdk.framework;

/**
 * 退出游戏回调
 */
public interface PoolExitListener {
    void onExitGame();
}
