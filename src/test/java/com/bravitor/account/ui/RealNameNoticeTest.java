package com.bravitor.account.ui;

import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AccountService;

import static com.bravitor.account.ui.AccountScreens.*;
import static org.junit.Assert.*;

/** Real-name verification's login branch: an account the service requires to verify meets the notice first. */
@RunWith(RobolectricTestRunner.class)
public class RealNameNoticeTest {

    @Test
    public void requiredVerificationAtLogin() throws Exception {
        GameHost.launch();
        // Set before quickLogin so the login's identity check already sees the switch on.
        AccountService.setIdentitySwitch(true, 1);
        final LoginSDKActivity login = quickLogin();
        // Box switch 1: only "verify now", no "later".
        assertTrue(GameHost.runUntil(() -> shows(login, "btn_binding2"), 20000));
        assertFalse(shows(login, "btn_unbinding"));
        // Read from the cur_account JSON the login stored, defaulting to an empty object, so a
        // missing userName throws and fails the test.
        String userName = new JSONObject(PreferenceUtils.getPrefString("cur_account", "{}")).getString("userName");
        assertEquals("您的账号:" + userName, ((TextView) login.findViewById(ResUtils.getId("text_title"))).getText().toString());

        login.findViewById(ResUtils.getId("btn_binding2")).performClick();
        assertTrue(GameHost.runUntil(() -> shows(login, "realname_number"), 5000));
        // The form can't be closed, nor left with the back key.
        assertFalse(shows(login, "btn_close"));
        login.onBackPressed();
        // Steps the looper so any work the back key posted runs before the form is checked again.
        GameHost.run(200);
        assertTrue(shows(login, "realname_number"));

        ((EditText) login.findViewById(ResUtils.getId("real_name"))).setText("李四");
        ((EditText) login.findViewById(ResUtils.getId("realname_number"))).setText("11010120010203123X");
        login.findViewById(ResUtils.getId("btn_binding")).performClick();
        assertTrue(GameHost.runUntil(login::isFinishing, 20000));
        // The expected result is the eight digits after the six-digit prefix of the submitted
        // number: 11010120010203123X gives 20010203.
        assertTrue(GameHost.runUntil(() -> scriptRan("JSBridge.realNameVerifyResult(20010203)"), 5000));
    }
}
