package com.raldeto.ixx;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravitor.account.activity.LoginSDKActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Logout and switch account as the game asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutEndsAccountSessionAndSwitchStartsNewLogin() throws Exception {
        GameHost.launch();
        // Drains the starts queued so far, so later nextStart() calls see only what this test
        // causes.
        while (GameStartTest.nextStart() != null) {
            // what the start brought up is not this test's concern
        }
        SharedPreferences account = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ydaccount", Context.MODE_PRIVATE);
        GKPlatform game = new GKPlatform();

        account.edit().putBoolean("login_status", true).commit(); // as a login leaves it
        game.logout();
        // The default of true means a missing key still reads as logged in, so only an explicit
        // false ends the wait.
        assertTrue(GameHost.runUntil(() -> !account.getBoolean("login_status", true), 20000));
        GameHost.run(500);
        assertNull(GameStartTest.nextStart()); // the echo of the game's own logout is swallowed

        account.edit().putBoolean("login_status", true).commit();
        game.switchLogin(); // the pool has no switch: it logs out, the game hears onLogout, logs in
        assertTrue(GameHost.runUntil(() -> !account.getBoolean("login_status", true), 20000));
        // The switch ends in a fresh login screen.
        assertEquals(LoginSDKActivity.class.getName(),
                GameStartTest.nextStart().getComponent().getClassName());

        account.edit().putBoolean("login_status", true).commit();
        game.logout(); // the swallowed echo unmuted logout again
        assertTrue(GameHost.runUntil(() -> !account.getBoolean("login_status", true), 20000));
    }
}
