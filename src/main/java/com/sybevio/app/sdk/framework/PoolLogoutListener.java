/*
 * Single argument-less callback signalling that logout succeeded.
 */
package com.sybevio.app.sdk.framework;

/**
 * 注销回调
 */
public interface PoolLogoutListener {
    void onLogoutSuccess();
}
