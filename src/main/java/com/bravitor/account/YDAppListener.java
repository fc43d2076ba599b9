/*
 * Callback contract through which a host Application passes its lifecycle events along: attaching
 * the base context, creation, and configuration changes.
 */
package com.bravitor.account;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期的代理回调，由接入方的 Application 实现。
 */
public interface YDAppListener {

    void onProxyAttachBaseContext(Application application, Context context);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
