/*
 * Application subclass that keeps YDApplication's startup: onCreate only calls super, and the
 * YDAppListener hooks are left empty.
 */
package com.sybevio.app.sdk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.bravitor.account.YDAppListener;
import com.bravitor.account.YDApplication;

public class PoolSDKApplication extends YDApplication implements YDAppListener {
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyAttachBaseContext(Application application, Context context) {
	}

	@Override
	public void onProxyCreate() {

	}
	
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		
	}
}
