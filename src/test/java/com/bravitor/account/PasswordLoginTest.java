package com.bravitor.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.security.MD5Utils;
import com.raldeto.ixx.GameHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static com.bravitor.account.AccountScreen.*;
import static org.junit.Assert.*;

/** Password login on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @Test
    public void loginSavesTheAccountWelcomesAndHandsTheResultToThePoolCheck() throws Exception {
        GameHost.prepare();
        // An account registered earlier on the service.
        post("/usr/regist.do", "json=" + enc("{\"userName\":\"player01\",\"passwd\":\""
                + MD5Utils.md5("secret1") + "\"}"));
        // Two accounts saved on this device before, the older one by a release that kept no caller.
        prefs().edit().putString("account_password", "{"
                + "\"20001\":{\"passwd\":\"" + MD5Utils.md5("oldpass1") + "\",\"tel\":\"\",\"userName\":\"oldplayer\","
                + "\"uid\":\"20001\",\"loginTime\":1500000000000,\"isQR\":0},"
                + "\"20002\":{\"passwd\":\"" + MD5Utils.md5("oldpass2") + "\",\"tel\":\"\",\"userName\":\"player02\","
                + "\"uid\":\"20002\",\"loginTime\":1500000001000,\"isQR\":0,\"caller\":\"login\"}}").commit();
        LoginSDKActivity screen = open();
        // Switches to the page holding the account and password fields before they are looked up.
        click(screen, "common_login_tip");
        EditText user = edit(screen, "username");
        EditText password = edit(screen, "password");
        // The saved-account list offers both, the last used first.
        click(screen, "recoreded_username");
        // The order follows loginTime: player02 at 1500000001000 is later than oldplayer at
        // 1500000000000, so player02 comes first.
        assertEquals(Arrays.asList("player02", "oldplayer"), dropdown(screen));
        // The second click closes the list; both fields are then emptied so the error checks start
        // from blank input.
        click(screen, "recoreded_username");
        user.setText("");
        password.setText("");

        // With accounts saved the screen shows its second login button.
        click(screen, "common_login2");
        // An empty account is caught first; the password error only appears once the account is
        // filled in.
        assertEquals("请输入账号", String.valueOf(user.getError()));
        user.setText("player01");
        click(screen, "common_login2");
        assertEquals("请输入密码", String.valueOf(password.getError()));

        password.setText("secret1");
        click(screen, "common_login2");
        // Polls for up to 20000 ms because the login answer arrives asynchronously.
        assertTrue(GameHost.runUntil(() -> "欢迎player01回来".equals(ShadowToast.getTextOfLatestToast()), 20000));
        JSONObject current = current();
        assertEquals("player01", current.getString("userName"));
        assertEquals(MD5Utils.md5("secret1"), current.getString("passwd"));
        // Saved accounts are keyed by uid, as in the seeded entries, so the new login must sit
        // under its own uid.
        assertTrue(new JSONObject(prefs().getString("account_password", "{}")).has(current.getString("uid")));
        assertTrue(prefs().getBoolean("login_status", false));

        // The uid goes on to the pool login check, whose address is a hidden blank: the check fails there.
        String openId = "\"openId\":\"" + current.getString("uid") + "\"";
        assertTrue(GameHost.runUntil(() -> received("/pool/report", "login_check_failed"), 20000));
        // The PoolSDK log line shows the uid was posted as openId, even though the check itself
        // failed.
        assertTrue(ShadowLog.getLogsForTag("PoolSDK").stream()
                .anyMatch(item -> item.msg.startsWith("Post data:") && item.msg.contains(openId)));
        // The game is told that the login failed.
        assertTrue(GameHost.runUntil(AccountScreen::loginFailed, 20000));
    }

    /** The names the shown saved-account list offers, in order. */
    private static List<String> dropdown(LoginSDKActivity screen) {
        // The list is searched for among views added straight to the window manager, not in the
        // activity's own view tree.
        WindowManager wm = (WindowManager) screen.getSystemService(Activity.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            ListView list = listIn(v);
            // The first shown list is taken, so a list that exists but is hidden is passed over.
            if (list != null && list.isShown()) {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // String.valueOf gives each adapter item's text; a null item would become
                    // "null".
                    names.add(String.valueOf(list.getAdapter().getItem(i)));
                }
                return names;
            }
        }
        // Null when no list is shown, which makes the caller's assertEquals fail.
        return null;
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // Depth-first search: for a view that is not a ViewGroup, the loop condition is false at
        // once, so a leaf returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
