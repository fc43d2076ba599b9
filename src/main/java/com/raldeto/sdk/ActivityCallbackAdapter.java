package com.raldeto.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Activity events a channel plugin can follow; U8SDK hands them over. Every method does nothing
 * by default, and dispatchKeyEvent does not consume the event.
 */
public class ActivityCallbackAdapter {

    /**
     * false means the event is not consumed. Return true only after handling it.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * U8SDK forwards this callback, along with onDestroy, onNewIntent, onPause,
     * onRequestPermissionResult, onRestart, onResume, onStart and onStop.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    /**
     * The name is singular, unlike the platform's onRequestPermissionsResult. An override must use
     * this spelling to be called.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
