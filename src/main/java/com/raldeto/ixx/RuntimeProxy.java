package com.raldeto.ixx;

import android.app.Activity;

import layaair.game.IMarket.IPluginRuntimeProxy;

/**
 * The shell's runtime proxy handed to the game engine; it belongs to the hosting activity.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    /**
     * Holding the activity ties this proxy's useful lifetime to that activity.
     */
    private Activity mActivity;

    public RuntimeProxy(Activity activity) {
        mActivity = activity;
    }
}
