/*
 * Lets an outside proxy drive this Application's lifecycle: each of the four overridden proxy
 * callbacks just calls the matching superclass method, with no extra work.
 */
package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.sybevio.app.sdk.application.PoolSDKApplication;

public class DradaVikApplication extends PoolSDKApplication
	implements IApplicationListener {

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyTerminate() {
		super.onTerminate();
	}
}
