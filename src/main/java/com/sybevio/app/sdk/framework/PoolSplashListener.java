/*
 * Callback a splash makes once it has finished playing.
 */
package com.sybevio.app.sdk.framework;

/**
 * 闪屏播放结束回调
 */
public interface PoolSplashListener {
    void onFinish();
}
