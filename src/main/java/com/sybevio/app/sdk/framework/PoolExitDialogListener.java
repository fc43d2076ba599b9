/*
 * Receives the exit dialog outcome as an int state plus message.
 */
package com.sybevio.app.sdk.framework;

/**
 * 退出框结果回调：state为1表示确定退出
 */
public interface PoolExitDialogListener {
    void onDialogResult(int state, String msg);
}
