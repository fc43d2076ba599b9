package com.bravitor.account.ui;

import android.app.Activity;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.JSBridge;
import com.raldeto.ixx.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.bravitor.account.ui.AccountScreens.*;
import static org.junit.Assert.*;

/** The game opens real-name verification and checks its result. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void verificationFromTheGameAndCheckRealName() throws Exception {
        MainActivity game = GameHost.launch();
        // Before any login the form is refused on the screen: no account to verify.
        JSBridge.callPlatform("showRealNameVerify", null);
        ActivityController<LoginSDKActivity> form = nextLoginScreen();
        // A configuration change the screen doesn't take itself brings the form back.
        LoginSDKActivity early = form.recreate().get();
        GameHost.run(200);
        submit(early, "张三", "110101199003071234");
        assertEquals("未登陆，需重新登陆", field(early, "real_name").getError().toString());
        early.findViewById(ResUtils.getId("btn_close")).performClick();
        assertTrue(early.isFinishing());

        final LoginSDKActivity login = quickLogin();
        assertTrue(GameHost.runUntil(() -> shows(login, "btn_unbind"), 20000));
        login.findViewById(ResUtils.getId("btn_unbind")).performClick();
        // With no notice published and sharing off, the login shows neither (job 14's other branch).
        assertTrue(GameHost.runUntil(() -> sent("/api/v3/app/notice") != null && sent("/info/invitation") != null, 20000));
        GameHost.run(500);
        assertNull(shownDialogWith("page_announcement"));
        assertNull(windowView(game, "yd_share_float"));
        String uid = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).getString("uid");

        // Not verified yet: the check answers 0.
        JSBridge.callPlatform("checkRealName", null);
        assertTrue(GameHost.runUntil(() -> scriptRan("JSBridge.checkRealNameResult(0)"), 5000));

        JSBridge.callPlatform("showRealNameVerify", null);
        final LoginSDKActivity screen = GameHost.startNext(LoginSDKActivity.class);
        assertTrue(shows(screen, "btn_close"));
        // An empty name and a number of the wrong length are refused on the screen.
        submit(screen, "", "");
        assertEquals("请输入名字", field(screen, "real_name").getError().toString());
        submit(screen, "张三", "1101011990");
        assertEquals("身份证号位数不正确", field(screen, "realname_number").getError().toString());
        // A number the service refuses keeps the screen open with the reason.
        submit(screen, "张三", "11010119900307X123");
        assertTrue(GameHost.runUntil(() -> "身份证格式不正确".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(screen.isFinishing());

        submit(screen, "张三", "110101199003071234");
        assertTrue(GameHost.runUntil(screen::isFinishing, 20000));
        String sent = sent("/api/v3/user/identity/submit");
        assertTrue(sent, sent.contains("uid=" + uid) && sent.contains("identityNo=110101199003071234")
                && sent.contains("&sign="));
        assertTrue(GameHost.runUntil(() -> scriptRan("JSBridge.realNameVerifyResult(19900307)"), 5000));
        JSBridge.callPlatform("checkRealName", null);
        assertTrue(GameHost.runUntil(() -> scriptRan("JSBridge.checkRealNameResult(19900307)"), 5000));
    }

    private static EditText field(Activity screen, String id) {
        return screen.findViewById(ResUtils.getId(id));
    }

    private static void submit(Activity screen, String name, String number) {
        field(screen, "real_name").setText(name);
        field(screen, "realname_number").setText(number);
        screen.findViewById(ResUtils.getId("btn_binding")).performClick();
    }

    /** The last request the stand-ins received on the path, or null. */
    private static String sent(String path) {
        String found = null;
        synchronized (StandInServer.get().received) {
            for (String r : StandInServer.get().received) {
                found = r.contains(path) ? r : found;
            }
        }
        return found;
    }
}
