package com.sybevio.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.MainActivity;
import com.sybevio.app.sdk.framework.PoolRoleInfo;
import com.sybevio.app.sdk.framework.PoolSdkHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The pool helper's calls, once the game has started, reach the channel or the pool server. */
@RunWith(RobolectricTestRunner.class)
public class PoolHelperCallsTest {

    /** The channel as the helper holds it, noting each call (and whether it came with the game) first. */
    static class NotingChannel extends PoolProxyChannel {
        /**
         * One entry per forwarded call, in arrival order; the second test compares the whole list
         * at once.
         */
        final List<String> calls = new ArrayList<String>();

        private void note(String call, Activity a) {
            // A call forwarded with any activity other than MainActivity, or with null, gets a "?"
            // suffix, so it fails the exact list comparison.
            calls.add(a instanceof MainActivity ? call : call + "?");
        }

        @Override public void onPause(Activity a) { note("pause", a); super.onPause(a); }
        @Override public void onStop(Activity a) { note("stop", a); super.onStop(a); }
        @Override public void onRestart(Activity a) { note("restart", a); super.onRestart(a); }
        @Override public void onStart(Activity a) { note("start", a); super.onStart(a); }
        @Override public void onResume(Activity a) { note("resume", a); super.onResume(a); }
        @Override public void onDestroy(Activity a) { note("destroy", a); super.onDestroy(a); }
        /**
         * Records the intent's action rather than a fixed name, so new Intent("open") appears as
         * "open".
         */
        @Override public void onNewIntent(Activity a, Intent i) { note(i.getAction(), a); super.onNewIntent(a, i); }
        /**
         * This callback gets no activity, so the request code is recorded instead; for example, 9
         * gives "result 9".
         */
        @Override public void onActivityResult(int r, int c, Intent d) { calls.add("result " + r); super.onActivityResult(r, c, d); }
        @Override public void openChannelCenter(Activity a) { note("center", a); super.openChannelCenter(a); }
        @Override public void openForum(Activity a) { note("forum", a); super.openForum(a); }
    }

    @Test
    public void gameCallsReachTheChannelAndThePoolServer() throws Exception {
        StandInServer server = GameHost.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();

        // A level-up: the channel logs it at the account service, the helper reports it to the pool server.
        PoolRoleInfo role = new PoolRoleInfo();
        role.setCallType("3");
        role.setRoleID("r17");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        role.setServerID("7");
        role.setVipLevel("2");
        role.setCustom("role-custom");
        final String[] back = {null};
        // The assertion right after this call only passes if the callback ran before
        // submitRoleData returned.
        PoolSdkHelper.submitRoleData(role, msg -> back[0] = msg);
        assertEquals("role-custom", back[0]);
        final Map<String, String> upgrade = new HashMap<String, String>();
        // Polls with a bound of 20000 until both the pool report and the account-service role log
        // have arrived. The received list is copied to an array because the server may add
        // requests while this loop reads it.
        assertTrue(GameHost.runUntil(() -> {
            for (String request : server.received.toArray(new String[0])) {
                if (request.startsWith("POST /pool/report ")) {
                    // The 18 characters "POST /pool/report " are dropped, and the rest of the
                    // request text is parsed as a form.
                    Map<String, String> form = StandInServer.form(request.substring(18));
                    if ("roleUpgrade".equals(form.get("event"))) {
                        upgrade.putAll(form);
                    }
                }
            }
            return !upgrade.isEmpty() && server.received.toString().contains("/log/role actionType=2&");
        }, 20000));
        assertEquals("r17 勇者 12 7", upgrade.get("roleId") + " " + upgrade.get("roleName") + " "
                + upgrade.get("roleLevel") + " " + upgrade.get("serverId"));

        // Share opens the system share sheet with the text; bad JSON opens nothing.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        PoolSdkHelper.openShareSDK("{\"title\":\"邀请好友\",\"text\":\"一起来玩\"}", 7);
        // The started activity is a chooser that carries the actual send intent in EXTRA_INTENT.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("一起来玩", send.getStringExtra(Intent.EXTRA_TEXT));
        PoolSdkHelper.openShareSDK("no json", 8);
        // The loop above drained earlier starts, so a null here really means the bad JSON started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        final boolean[] exited = {false};
        // The assertion below only passes if exitGame ran the callback before returning.
        PoolSdkHelper.exitGame(() -> exited[0] = true);
        assertTrue(exited[0]);

        // Calls by name reach a method of the channel, or give nothing when it has none.
        assertTrue(PoolSdkHelper.hasFunction("hasRealNameVerifyView"));
        assertFalse(PoolSdkHelper.hasFunction("noSuchFunction"));
        assertEquals(Boolean.TRUE, PoolSdkHelper.callFunction("hasRealNameVerifyView", null));
        // For a name the channel lacks, callFunc gives null rather than throwing.
        assertNull(PoolSdkHelper.callFunc("noSuchFunction", new HashMap<Object, Object>()));
    }

    @Test
    public void lifecycleForwardsReachTheChannelUntilTheGameIsDestroyed() throws Exception {
        GameHost.prepare();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        NotingChannel channel = new NotingChannel();
        Field proxy = PoolSdkHelper.class.getDeclaredField("gameProxy");
        proxy.setAccessible(true);
        // gameProxy is static, so it is set with a null target and replaces the channel for all
        // later helper calls.
        proxy.set(null, channel);

        // The expected list has "start" right after "restart", because the controller's restart
        // step produces both.
        game.pause().stop().restart().resume().newIntent(new Intent("open"));
        game.get().onActivityResult(9, Activity.RESULT_OK, null);
        PoolSdkHelper.openChannelCenter();
        PoolSdkHelper.openForum();
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "open", "result 9",
                "center", "forum", "pause", "stop", "destroy"), channel.calls);

        // Once destroyed the helper holds no channel: calls are dropped, queries answer "none".
        PoolSdkHelper.openForum();
        // The count is still 12, so the openForum call after destroy never reached the channel.
        assertEquals(12, channel.calls.size());
        assertFalse(PoolSdkHelper.hasLogout());
        // With no channel held, verifyRealName answers with an empty string.
        assertEquals("", PoolSdkHelper.verifyRealName(game.get()));
    }
}
