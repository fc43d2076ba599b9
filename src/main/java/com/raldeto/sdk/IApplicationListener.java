package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle as handed to a channel plugin's application.
 */
public interface IApplicationListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();

    void onProxyTerminate();
}
