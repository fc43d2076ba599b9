package com.bravitor.account;

import android.os.Looper;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GameHost;

import standin.AccountService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.bravitor.account.AccountScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A new password for an account through the code sent to its phone. */
@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {
    @Test
    public void theCodeSentToThePhoneSetsANewPasswordThatLogsIn() throws Exception {
        GameHost.prepare();
        // An account registered earlier with this phone.
        post("/api/v3/user/verify/code", "tel=13900139000");
        String account = post("/api/v3/user/register/phone",
                "tel=13900139000&verifyCode=" + AccountService.lastVerifyCode());
        String userName = new JSONObject(account).getJSONObject("content").getString("userName");

        LoginSDKActivity first = open();
        click(first, "common_login_tip");
        // On the account page this id opens the reset page, recognised by btn_confirm.
        click(first, "forget_password");
        assertTrue(GameHost.runUntil(() -> first.findViewById(ResUtils.getId("btn_confirm")) != null, 20000));
        // A configuration change the screen doesn't take itself brings it back on the login page.
        LoginSDKActivity screen = recreate();
        // The recreated screen is back on the login page, so the reset page is opened again.
        click(screen, "common_login_tip");
        click(screen, "forget_password");
        assertTrue(GameHost.runUntil(() -> screen.findViewById(ResUtils.getId("btn_confirm")) != null, 20000));
        // The player asks a code for a phone bound to no account and goes back before the refusal comes.
        edit(screen, "phone").setText("13700137000");
        click(screen, "btn_code");
        click(screen, "yd_back");
        // Runs the posted back handling and the fragment transaction so the reset page is really
        // gone before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.getSupportFragmentManager().executePendingTransactions();
        assertNull(screen.findViewById(ResUtils.getId("btn_confirm")));
        // The refusal arrives after the page is gone; the extra second lets its late handling run
        // against the closed page.
        assertTrue(GameHost.runUntil(() -> received("/common/sendVerifyCode.do", "13700137000"), 20000));
        GameHost.run(1000);
        click(screen, "common_login_tip");
        click(screen, "forget_password");
        assertTrue(GameHost.runUntil(() -> screen.findViewById(ResUtils.getId("btn_confirm")) != null, 20000));
        edit(screen, "phone").setText("13900139000");
        click(screen, "btn_code");
        // Once the code is sent, the button counts down.
        assertTrue(GameHost.runUntil(() -> !screen.findViewById(ResUtils.getId("btn_code")).isEnabled(), 20000));
        // The URL-encoded form of "codeType":1, the reset kind of code.
        assertTrue(received("/common/sendVerifyCode.do", "codeType%22%3A1"));
        edit(screen, "verifyCode").setText(AccountService.lastVerifyCode());
        edit(screen, "password").setText("newpass1");
        click(screen, "btn_confirm");

        assertTrue(GameHost.runUntil(() -> ShadowToast.showedToast("密码重置成功，请重新登录"), 20000));
        // A reset clears the current account to an empty object.
        assertEquals("{}", prefs().getString("cur_account", ""));
        // Back on the login page, the new password logs in.
        assertTrue(GameHost.runUntil(() -> screen.findViewById(ResUtils.getId("common_login_tip")) != null, 20000));
        click(screen, "common_login_tip");
        // The phone number serves as the account name.
        edit(screen, "username").setText("13900139000");
        edit(screen, "password").setText("newpass1");
        click(screen, "common_login");
        assertTrue(GameHost.runUntil(() -> ShadowToast.showedToast("欢迎" + userName + "回来"), 20000));
    }
}
