package com.sybevio.app.sdk.framework;

import com.bravitor.account.activity.LoginSDKActivity;
import com.raldeto.ixx.GKPlatform;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.GameStartTest;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * DradaVikSDK's special-channel hold-back and GKPlatform's force-relogin token hand-back. The pool
 * login check can't succeed here (its address is a blank in the code), so the checked login is
 * handed to the login listener the pool login installed, as PoolLoginChecker would hand it on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialChannelLoginTest {
    /**
     * The openId is what the login scripts are searched for; the sign is built from it so each
     * login has a distinct one.
     */
    static void loginChecked(String openId) {
        PoolLoginInfo info = new PoolLoginInfo();
        info.setOpenId(openId);
        info.setTimestamp("1700000000");
        info.setServerSign("sign-" + openId);
        info.setUserType("0");
        PoolProxyChannel.getInstance().loginListener.onLoginSuccess(info);
    }

    static int scripts(String part) {
        int n = 0;
        // The ArrayList constructor copies through the synchronized list's toArray, so the copy is
        // taken under that list's lock.
        for (String script : new ArrayList<String>(ConchJNI.SCRIPTS)) {
            // Only JSBridge.loginResult scripts that contain the given part are counted.
            n += script.startsWith("JSBridge.loginResult(") && script.contains(part) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void specialChannelLoginIsHeldUntilReloadedGameAsks() throws Exception {
        GameHost.launch();
        // a package built for a special channel (the pool config here names "ydsdk"): no public way
        Field config = PoolSdkConfig.class.getDeclaredField("config");
        config.setAccessible(true);
        ((Properties) config.get(null)).setProperty("sdksimplename", "baidu");
        GKPlatform game = new GKPlatform();

        game.login();
        loginChecked("first"); // the run's first login is not held
        assertEquals(1, scripts("\"openId\":\"first\""));

        game.login();
        loginChecked("second");
        // A login that is not the run's first reloads the game instead of passing the result on.
        assertTrue(ConchJNI.SCRIPTS.contains("ReloadGame.reload()"));
        // the first session's token is dropped, so a reloaded game asking early can't be given it
        assertFalse(String.valueOf(GKPlatform.loginResult).contains("\"openId\":\"first\""));
        assertTrue(GameHost.runUntil(() -> GKPlatform.loginResult != null
                && GKPlatform.loginResult.contains("\"openId\":\"second\""), 20000));
        GameHost.run(500);
        // While the token is held, no loginResult script with the second openId has run yet.
        assertEquals(0, scripts("second"));
        while (GameStartTest.nextStart() != null) {
            // the login screens asked for so far
        }

        game.login(); // the reloaded game asks: the held token, once, and no new login
        assertEquals(1, scripts("\"openId\":\"second\""));
        // The held token is cleared once handed back, so it is given only once.
        assertNull(GKPlatform.loginResult);
        assertNull(GameStartTest.nextStart());
        game.login();
        // With nothing held, the next login opens the login screen again.
        assertEquals(LoginSDKActivity.class.getName(), GameStartTest.nextStart().getComponent().getClassName());
        // That second login ran no further loginResult script with the second openId.
        assertEquals(1, scripts("second"));
    }
}
