/*
 * Stand-in for com.bytedance.applog.AppLog of the applog (game analytics) SDK, which is not
 * served from any public repository. Nothing is sent anywhere: init keeps the config and logs it,
 * events are logged (to logcat and to the app's ILogger), and the OAID observer is only kept,
 * since this stand-in has no OAID source to report from.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    static final String TAG = "AppLog";

    private static InitConfig sConfig;
    private static IOaidObserver sOaidObserver;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        log("init " + (context == null ? "(no context)" : context.getPackageName()) + " " + config);
    }

    public static void setOaidObserver(IOaidObserver observer) {
        sOaidObserver = observer;
        log("setOaidObserver " + observer);
    }

    static void log(String msg) {
        Log.i(TAG, msg);
        if (sConfig != null && sConfig.getLogger() != null) {
            sConfig.getLogger().log(msg, null);
        }
    }
}
