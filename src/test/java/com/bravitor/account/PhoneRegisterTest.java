package com.bravitor.account;

import android.os.Build;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.raldeto.ixx.GKPlatform;
import com.raldeto.ixx.GameHost;

import standin.AccountService;
import standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import static com.bravitor.account.AccountScreen.*;
import static org.junit.Assert.*;

/** Registration with a phone number and the code sent to it by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {
    @Test
    public void phoneRegistrationWithTheSmsCodeLogsInTheNewAccount() throws Exception {
        // A phone whose model name is written in Chinese: the registration reports it in its ext.
        ShadowBuild.setModel("红米Note8");
        LoginSDKActivity screen = open();
        // With no saved account the screen opens on the phone login.
        EditText phone = edit(screen, "username");
        EditText code = edit(screen, "password");

        // Ten digits are rejected locally as a bad format; eleven pass.
        phone.setText("1380013800");
        // On the phone page this id asks for the SMS code.
        click(screen, "forget_password");
        assertEquals("手机号格式不正确", String.valueOf(phone.getError()));
        phone.setText("13800138000");
        click(screen, "forget_password");
        assertTrue(GameHost.runUntil(() -> ShadowToast.showedToast("验证码已发送"), 20000));

        // Always a code other than the one sent, whatever the server chose.
        code.setText("000000".equals(AccountService.lastVerifyCode()) ? "111111" : "000000");
        click(screen, "common_login");
        assertTrue(GameHost.runUntil(() -> ShadowToast.showedToast("验证码错误"), 20000));
        // A wrong code must not reach the login path; "" matches any request on it.
        assertFalse(received("/usr/login.do", ""));

        code.setText(AccountService.lastVerifyCode());
        click(screen, "common_login");
        assertTrue(GameHost.runUntil(() -> prefs().getBoolean("login_status", false), 20000));
        JSONObject current = current();
        assertEquals("13800138000", current.getString("tel"));
        assertEquals("telRegist", current.getString("caller"));
        assertTrue(received("/api/v3/user/register/phone", "tel=13800138000"));
        // The model goes into ext after the brand, joined by "|", with its Chinese characters
        // intact.
        assertTrue(received("/api/v3/user/register/phone", "\"brand\":\"" + Build.BRAND + "|红米Note8\""));
        // A bound phone needs no binding page: the screen closes.
        assertTrue(GameHost.runUntil(screen::isFinishing, 20000));

        // The service stops answering. The login screen opens again and its saved login fails.
        StandInServer.get().stop();
        // A login is saved now, so the new screen tries it at once and fails with no answer.
        new GKPlatform().login();
        LoginSDKActivity again = GameHost.startNext(LoginSDKActivity.class);
        String noAnswer = "服务器无响应，请稍后重试";
        assertTrue(GameHost.runUntil(() -> noAnswer.equals(ShadowToast.getTextOfLatestToast()), 20000));
        click(again, "phone_login_tip");
        edit(again, "username").setText("13800138000");
        // Asking for a code and signing in with one each tell the player that no answer came.
        int toasts = ShadowToast.shownToastCount();
        click(again, "forget_password");
        assertTrue(GameHost.runUntil(() -> ShadowToast.shownToastCount() > toasts, 20000));
        assertEquals(noAnswer, ShadowToast.getTextOfLatestToast());
        edit(again, "password").setText("123456");
        // common_login2 is the button shown when accounts are saved, as after the registration
        // above.
        click(again, "common_login2");
        assertTrue(GameHost.runUntil(() -> ShadowToast.shownToastCount() > toasts + 1, 20000));
        assertEquals(noAnswer, ShadowToast.getTextOfLatestToast());
        // A failed login leaves the screen open.
        assertFalse(again.isFinishing());
    }
}
