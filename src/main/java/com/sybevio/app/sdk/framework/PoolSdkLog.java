/*
 * Static wrapper over android.util.Log that writes error and info messages under one tag, each
 * gated by the isShowLog flag.
 */
package com.sybevio.app.sdk.framework;

import android.util.Log;

public class PoolSdkLog {
    /**
     * PoolSdkHelper also logs its version string under this tag.
     */
    protected static String LOG_TAG = "PoolSDK";
    private static boolean isShowLog = true;

    public static void setIsShowLog(boolean unused) {
    }

    public static void logError(String description){
        if (isShowLog) {
            Log.e(LOG_TAG, description);
        }
    }

    public static void logError(String description, Throwable err) {
        if (isShowLog) {
            Log.e(LOG_TAG, description, err);
        }
    }

    public static void logInfo(String description){
        if (isShowLog) {
            Log.i(LOG_TAG, description);
        }
    }
}
