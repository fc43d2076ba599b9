package com.bravitor.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.bravitor.account.activity.LoginSDKActivity;
import com.bravitor.account.util.ResUtils;
import com.raldeto.ixx.GKPlatform;
import com.raldeto.ixx.GameHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;

import layaair.game.browser.ConchJNI;

import standin.StandInServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the login screen as the game opens it, and its views by name. */
final class AccountScreen {
    /** The screen that open() brought up last. */
    private static ActivityController<LoginSDKActivity> controller;

    /** Starts the game, asks for the platform login as the game script does and brings up the screen. */
    static LoginSDKActivity open() throws Exception {
        // The login screen's start is only recorded, not run, so the test waits for the start
        // request and brings the screen up itself.
        GameHost.launch();
        new GKPlatform().login();
        assertTrue(GameHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null, 20000));
        // Takes the recorded start; peekNextStartedActivity above left it in place.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginSDKActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, as the system would.
        controller = Robolectric.buildActivity(LoginSDKActivity.class, intent).setup();
        LoginSDKActivity screen = controller.get();
        // The login input may appear only after setup returns, hence the wait.
        assertTrue(GameHost.runUntil(() -> screen.findViewById(ResUtils.getId("login_input")) != null, 20000));
        return screen;
    }

    /**
     * Brings the screen that open() brought up back as the system does after a configuration change
     * that the screen doesn't take itself (the dark theme or the language switched): its state saved,
     * the activity destroyed and created anew from that state. It opens on the login page again.
     */
    static LoginSDKActivity recreate() throws Exception {
        // Uses the controller from the last open(); without one, this throws.
        LoginSDKActivity screen = controller.recreate().get();
        assertTrue(GameHost.runUntil(() -> screen.findViewById(ResUtils.getId("login_input")) != null, 20000));
        return screen;
    }

    static EditText edit(LoginSDKActivity screen, String name) {
        // A missing id gives null; a view of another kind fails the cast.
        return (EditText) screen.findViewById(ResUtils.getId(name));
    }

    static void click(LoginSDKActivity screen, String name) {
        // Throws when the named view isn't on the current page.
        screen.findViewById(ResUtils.getId(name)).performClick();
    }

    /** Whether the stand-ins received a request on this path whose text holds the given part. */
    static boolean received(String path, String part) {
        // Server threads add to received; it is copied under its lock before it is searched.
        synchronized (StandInServer.get().received) {
            return new ArrayList<String>(StandInServer.get().received).stream()
                    .anyMatch(r -> r.contains(" " + path) && r.contains(part));
        }
    }

    /** Whether the game script was given a login result that marks the login as failed. */
    static boolean loginFailed() {
        // Matches only a loginResult call whose JSON holds "suc":false; successful results are
        // ignored.
        return new ArrayList<String>(ConchJNI.SCRIPTS).stream()
                .anyMatch(s -> s.startsWith("JSBridge.loginResult(") && s.contains("\"suc\":false"));
    }

    /** The account SDK's stored preferences. */
    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ydaccount", 0);
    }

    /** The account saved as the current one. */
    static JSONObject current() throws Exception {
        // "{}" when nothing is saved, so getString on the result throws rather than returning
        // null.
        return new JSONObject(prefs().getString("cur_account", "{}"));
    }

    static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** Sends a form to the account service as another client would, to set up what a test starts from. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.BASE + path).openConnection();
        // Output enabled makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for an error status, so only successful answers come back.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // "\\A" reads the whole body as one token; an empty body throws
            // NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
