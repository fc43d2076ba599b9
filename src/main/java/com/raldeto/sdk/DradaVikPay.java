package com.raldeto.sdk;

import android.support.v4.app.FragmentActivity;

/**
 * Every payment method is accepted; payments go to the DradaVikSDK singleton.
 */
public class DradaVikPay implements IPay {

	private FragmentActivity context;

	public DradaVikPay(FragmentActivity context){
		this.context = context;
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		return true;
	}

	@Override
	public void pay(PayParams params) {
		DradaVikSDK.getInstance().pay(context, params);
	}
}
