package com.bravitor.account;

import android.os.Environment;

import com.bravitor.account.activity.LoginSDKActivity;
import com.raldeto.ixx.GameHost;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.bravitor.account.AccountScreen.*;
import static org.junit.Assert.*;

/** Quick registration from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {
    @Test
    public void quickRegistrationCreatesSavesAndLogsInTheNewAccount() throws Exception {
        // Only the recreated screen is used from here on.
        open();
        // A configuration change the screen doesn't take itself brings it back, still on the login page.
        LoginSDKActivity screen = recreate();
        // Recreating must not tell the game that the login was cancelled.
        assertFalse("no cancelled login reported", loginFailed());
        click(screen, "tourist_login");

        assertTrue(GameHost.runUntil(() -> prefs().getBoolean("login_status", false), 20000));
        // showedToast looks at every toast shown so far, not just the latest.
        assertTrue(ShadowToast.showedToast("快速注册成功"));
        assertTrue(prefs().getBoolean("is_quick_register", false));
        JSONObject current = current();
        assertEquals(1, current.getInt("isQR"));
        assertEquals("quickRegist", current.getString("caller"));
        String userName = current.getString("userName");
        assertTrue(received("/usr/registOne.do", ""));
        // The name is matched URL-encoded, as the login form carries it.
        assertTrue(received("/usr/login.do", enc("\"userName\":\"" + userName + "\"")));
        // The account and its recovery code are kept for the player as a picture.
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("ydaccount_") && name.endsWith(".png"));
        assertNotNull(pictures);
        assertEquals(1, pictures.length);
    }
}
