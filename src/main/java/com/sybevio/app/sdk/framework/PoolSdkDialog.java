/*
 * Keeps at most one non-cancellable progress dialog in a shared static field. Both public methods
 * post their work to the main looper, so runnables from any thread run in the order they were
 * posted. The private dismiss helper, run there, closes the held dialog and clears the field.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载中对话框；可在任意线程调用，显示与关闭都在主线程按调用顺序进行
 */
public class PoolSdkDialog {
    /**
     * Read and written only inside the posted runnables, so every access happens on the main
     * thread.
     */
    private static ProgressDialog loadingDialog;

    /** Replaces a dialog still showing; does nothing for a finishing or non-Activity context. */
    public static void showLoadingDialog(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    PoolSdkLog.logError("loading dialog needs a running Activity");
                    return;
                }
                // Closes the earlier dialog first, so it is not left on screen once the field
                // points at the new one.
                dismiss();
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setMessage(msg);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoadingDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so a later dismiss finds nothing
            // to close.
            loadingDialog = null;
        }
    }
}
