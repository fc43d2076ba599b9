/*
 * Plays one splash in an activity and reports its end to the listener.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

/**
 * 一个闪屏
 */
public interface PoolSplash {
    void play(Activity activity, PoolSplashListener listener);
}
