package com.raldeto.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.verify.UToken;

/**
 * Channel layer core: holds the game's activity and the game's listener, turns the channel
 * plugin's result codes into listener calls, and hands the activity's lifecycle to the activity
 * callback the plugin registers.
 */
public class U8SDK {
    private static final String TAG = "U8SDK";

    /**
     * One process-wide instance, created on the first getInstance call.
     */
    private static U8SDK instance;

    private FragmentActivity context;
    private U8InitListener listener;
    private ActivityCallbackAdapter activityCallback;
    /**
     * Never null, and always empty, because SDKParams carries no fields.
     */
    private SDKParams sdkParams = new SDKParams();

    private U8SDK() {
    }

    public static U8SDK getInstance() {
        if (instance == null)
            instance = new U8SDK();
        return instance;
    }

    /**
     * Called by U8Platform.init: the activity every plugin call uses and the listener that
     * receives the results.
     */
    public void init(FragmentActivity context, U8InitListener listener) {
        // A later call replaces both values, and the earlier listener gets no further results.
        this.context = context;
        this.listener = listener;
    }

    public FragmentActivity getContext() {
        return context;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Replaces any earlier callback. Passing null stops all forwarding.
     */
    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns, not later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * 1 init finished, 2 init failed, 10 paid, 11 pay failed, 27 real-name result. Other codes
     * (0 no network, 4 login token) are only logged.
     */
    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult code:" + code + " msg:" + msg);
        // Results that arrive before init, when there is no listener, are logged and dropped.
        if (listener == null) return;
        // 1 and 2 share onInitResult, and 10 and 11 share onPayResult. The listener tells success
        // from failure by the code.
        switch (code) {
            case 1:
            case 2:
                listener.onInitResult(code, msg);
                break;
            case 10:
            case 11:
                listener.onPayResult(code, msg);
                break;
            case 27:
                listener.onCallFuncResult(code, msg);
                break;
            // 0, 4 and any unknown code stop here after the log line.
            default:
                break;
        }
    }

    /**
     * A token that marks an account switch goes to onSwitchAccount, any other to onLoginResult
     * with the login code 4.
     */
    public void onAuthResult(UToken token) {
        // token must be non-null, because it is read before the listener check.
        Log.i(TAG, "onAuthResult switchAccount:" + token.isSwitchAccount());
        if (listener == null) return;
        if (token.isSwitchAccount()) {
            listener.onSwitchAccount(token);
        } else {
            // Login success reaches the game here with code 4. onResult only logs that code.
            listener.onLoginResult(4, token);
        }
    }

    public void onLogout() {
        if (listener != null) listener.onLogout();
    }

    public void onForceRelogin() {
        if (listener != null) listener.onForceRelogin();
    }

    /**
     * Each forwarder below does nothing until a plugin calls setActivityCallback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) activityCallback.onNewIntent(intent);
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null)
            activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        if (activityCallback != null) activityCallback.onRestart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onStop() {
        if (activityCallback != null) activityCallback.onStop();
    }
}
