package com.bravitor.account.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.AccountUtils;
import com.bravitor.account.util.GlobalUtils;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bravitor.account.ui.AccountScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The phone-binding screen after a first login, and the user centre it and the float ball open. */
@RunWith(RobolectricTestRunner.class)
public class BindingUserCenterTest {

    @Test
    public void bindingAndFloatBallOpenTheUserCentre() throws Exception {
        MainActivity game = GameHost.launch();
        final LoginSDKActivity registered = quickLogin();
        // The new account has no phone: the binding screen follows the login.
        assertTrue(GameHost.runUntil(() -> shows(registered, "btn_bind"), 20000));
        // A configuration change the screen doesn't take itself brings it back: it logs the account
        // in again, and the binding screen, still due, follows.
        PreferenceUtils.setPrefBoolean("is_show_bindphone", true);
        final LoginSDKActivity login = loginScreen.recreate().get();
        assertTrue(GameHost.runUntil(() -> shows(login, "btn_bind"), 20000));
        JSONObject account = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}"));
        String userName = account.getString("userName");
        String uid = account.getString("uid");
        String centre = "https://user.accounts.example/center/v41/index.html?userName=" + userName
                + "&appID=" + AccountUtils.getAPPID() + "&platform=android&autoLogin=%d&openKey="
                + AccountUtils.getOpenKey();

        login.findViewById(ResUtils.getId("btn_bind")).performClick();
        GameHost.run(300);
        assertTrue(login.isFinishing());
        WebView page = userCentre(game);
        assertEquals(String.format(centre, 1) + "&page=Bindtel", shadowOf(page).getLastLoadedUrl());

        // The page asks for the account, turns auto-login off and saves a bound phone.
        pageCalls(page, "getUserInfo", "", "cb1");
        String answer = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("YDJsBridge.callback(\"cb1\", ")
                && answer.contains("\\\"userName\\\":\\\"" + userName + "\\\"")
                && answer.contains("\\\"uid\\\":\\\"" + uid + "\\\"") && answer.contains("\\\"autoLogin\\\":1"));
        assertFalse("the page gets no stored password", answer.contains("password"));
        pageCalls(page, "setAutoLogin", "{\"state\":false}", "");
        assertFalse(PreferenceUtils.getPrefBoolean("auto_logined_" + uid, true));
        pageCalls(page, "updateAccount",
                "{\"userName\":\"" + userName + "\",\"password\":\"pw1234\",\"tel\":\"13800138000\"}", "cb2");
        assertEquals("13800138000", new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).getString("tel"));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertFalse("the password is not logged", logged("pw1234"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // Links to the account service's own pages stay in the page; other sites open in the browser.
        String own = "https://user.accounts.example/center/v41/help.html";
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://news.example/"));
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
        assertEquals("https://news.example/",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The contact link on a device without the chat app leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pageCalls(page, "openQQ", "{\"qq\":\"10001\"}", "");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertSame(page, userCentre(game));

        // A touch outside the page closes it; the float ball opens it again, on its first page.
        View frame = (View) page.getParent();
        touch(frame, MotionEvent.ACTION_DOWN, 5);
        assertNull(userCentre(game));
        View ball = windowView(game, "yd_float");
        assertNotNull("the float ball is shown after login", ball);
        // A drag moves the ball to the nearer edge and opens nothing; a tap opens the page.
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 300);
        touch(ball, MotionEvent.ACTION_UP, 30);
        assertNull(userCentre(game));
        assertEquals(GlobalUtils.getScreenWidth(game), ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // On a device the window follows the finger, so only the screen coordinates move.
        touchFollowing(ball, MotionEvent.ACTION_DOWN, 300);
        touchFollowing(ball, MotionEvent.ACTION_MOVE, 100);
        touchFollowing(ball, MotionEvent.ACTION_UP, 100);
        assertNull(userCentre(game));
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_UP, 10);
        page = userCentre(game);
        String first = String.format(centre, 0);
        assertEquals(first, shadowOf(page).getLastLoadedUrl());

        // A page that fails to load shows the error page; its refresh loads it again.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", first);
        assertNull(userCentre(game));
        windowView(game, "refresh_id").performClick();
        page = userCentre(game);
        assertNotNull("refresh loads the page", page);
        assertEquals(first, shadowOf(page).getLastLoadedUrl());

        // A birthday the page reports reaches the game as the real-name result.
        pageCalls(page, "authenticationInfo", "{\"birthday\":\"19900307\"}", "");
        assertTrue(GameHost.runUntil(() -> scriptRan("JSBridge.realNameVerifyResult(19900307)"), 5000));

        // Hiding the ball closes the page and removes the ball.
        pageCalls(page, "setHideBall", "", "");
        assertNull(userCentre(game));
        assertNull(windowView(game, "yd_float"));

        // The game's activity made anew: the user centre's bridge follows the new one.
        game.finish();
        MainActivity again = GameHost.launch();
        quickLogin();
        assertSame(again, WebViewJsFunction.mActivity);
    }

    private static void touch(View view, int action, float x) throws InterruptedException {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
        GameHost.run(300);
    }
}
