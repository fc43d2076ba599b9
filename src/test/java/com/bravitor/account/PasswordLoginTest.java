package com.bravitor.account;

import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.security.MD5Utils;
import com.raldeto.ixx.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.bravitor.account.AccountScreen.*;
import static org.junit.Assert.*;

/** Job 4: password login on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    @Test
    public void loginSavesTheAccountWelcomesAndHandsTheResultToThePoolCheck() throws Exception {
        GameHost.prepare();
        // An account registered earlier on the service.
        post("/usr/regist.do", "json=" + enc("{\"userName\":\"player01\",\"passwd\":\""
                + MD5Utils.md5("secret1") + "\"}"));
        LoginSDKActivity screen = open();
        click(screen, "common_login_tip");
        EditText user = edit(screen, "username");
        EditText password = edit(screen, "password");

        click(screen, "common_login");
        assertEquals("请输入账号", String.valueOf(user.getError()));
        user.setText("player01");
        click(screen, "common_login");
        assertEquals("请输入密码", String.valueOf(password.getError()));

        password.setText("secret1");
        click(screen, "common_login");
        assertTrue(GameHost.runUntil(() -> "欢迎player01回来".equals(ShadowToast.getTextOfLatestToast()), 20000));
        JSONObject current = current();
        assertEquals("player01", current.getString("userName"));
        assertEquals(MD5Utils.md5("secret1"), current.getString("passwd"));
        assertTrue(new JSONObject(prefs().getString("account_password", "{}")).has(current.getString("uid")));
        assertTrue(prefs().getBoolean("login_status", false));

        // The uid goes on to the pool login check, whose address is a hidden blank: the check fails there.
        String openId = "\"openId\":\"" + current.getString("uid") + "\"";
        assertTrue(GameHost.runUntil(() -> received("/pool/report", "login_check_failed"), 20000));
        assertTrue(ShadowLog.getLogsForTag("PoolSDK").stream()
                .anyMatch(item -> item.msg.startsWith("Post data:") && item.msg.contains(openId)));
    }
}
