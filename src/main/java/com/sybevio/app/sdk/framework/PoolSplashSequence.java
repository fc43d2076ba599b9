/*
 * Plays the added splashes in the order they were added by chaining them. Each splash's finish
 * callback starts the next index, and the caller's listener runs after the last one.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次播放闪屏，全部结束后回调一次
 */
public class PoolSplashSequence {
    private final List<PoolSplash> splashes = new ArrayList<PoolSplash>();

    public void addSplash(PoolSplash splash) {
        splashes.add(splash);
    }

    /** Each splash starts when the one before it finishes; with none, the listener runs at once. */
    public void play(Activity activity, PoolSplashListener listener) {
        playFrom(0, activity, listener);
    }

    private void playFrom(final int index, final Activity activity, final PoolSplashListener listener) {
        // Covers both an empty list and the end of the chain.
        if (index >= splashes.size()) {
            listener.onFinish();
            return;
        }
        // A splash that never calls onFinish halts the chain, so the caller's listener never runs.
        splashes.get(index).play(activity, new PoolSplashListener() {
            @Override
            public void onFinish() {
                playFrom(index + 1, activity, listener);
            }
        });
    }
}
