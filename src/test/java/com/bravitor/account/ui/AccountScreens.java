package com.bravitor.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.JSBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: a player's first login and the views the SDK adds to windows. */
final class AccountScreens {
    private AccountScreens() {
    }

    /** The login screen that quickLogin brought up last, held as the system holds it. */
    static ActivityController<LoginSDKActivity> loginScreen;

    /** The game asks for a login and the player takes a quick registration on the login screen. */
    static LoginSDKActivity quickLogin() throws Exception {
        JSBridge.callPlatform("login", null);
        loginScreen = nextLoginScreen();
        // Clicked right after setup, so the quick-registration button must already exist; the
        // registration's result comes later.
        loginScreen.get().findViewById(ResUtils.getId("tourist_login")).performClick();
        return loginScreen.get();
    }

    /** Brings up the login screen the app last asked to start, as the system would. */
    static ActivityController<LoginSDKActivity> nextLoginScreen() {
        // Consumes the recorded start; a null intent here means nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSDKActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginSDKActivity.class, intent).setup();
    }

    static boolean shows(Activity activity, String id) {
        View v = activity.findViewById(ResUtils.getId(id));
        // isShown also needs every ancestor visible and the view attached.
        return v != null && v.isShown();
    }

    /** The views added straight to window managers (the float balls, the user centre). */
    static List<View> windowViews(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        // Copied so callers can iterate while windows are added or removed.
        return new ArrayList<View>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
    }

    static View windowView(Activity activity, String id) {
        for (View v : windowViews(activity)) {
            View found = v.findViewById(ResUtils.getId(id));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The user centre's page, or null while it is not shown. */
    static WebView userCentre(Activity activity) {
        for (View v : windowViews(activity)) {
            // The user centre is recognised by a WebView as its window's first child; the first
            // such window in the list is returned.
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                    && ((ViewGroup) v).getChildAt(0) instanceof WebView) {
                return (WebView) ((ViewGroup) v).getChildAt(0);
            }
        }
        return null;
    }

    /** Calls a handler as the page does, through the object the bridge gives the page. */
    static void pageCalls(WebView page, String name, String param, String callbackId) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("YDJsBridgeNative");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        // The bridge's class may not be public, and invoke would then refuse even a public method
        // without this.
        call.setAccessible(true);
        call.invoke(bridge, name, param, callbackId);
        // Lets work the handler posted run before the caller checks its effects.
        GameHost.run(300);
    }

    /** The shown dialog that holds the view, or null. */
    static Dialog shownDialogWith(String id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs dismissed since, so isShowing filters them out.
            if (d.isShowing() && d.findViewById(ResUtils.getId(id)) != null) {
                return d;
            }
        }
        return null;
    }

    /** A touch as a device gives it while the window follows the finger: the view's own x stays at 10. */
    static void touchFollowing(View view, int action, float screenX) throws InterruptedException {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, screenX, 10, 0);
        // getRawX keeps screenX while getX reads 10.
        event.setLocation(10, 10);
        view.dispatchTouchEvent(event);
        GameHost.run(300);
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log items with no message are skipped.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static boolean scriptRan(String script) {
        synchronized (ConchJNI.SCRIPTS) {
            return ConchJNI.SCRIPTS.contains(script);
        }
    }
}
