package com.raldeto.ixx;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;
import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program: does the host's part and no more. Starts the server stand-ins,
 * launches MainActivity as a player's device would (the two permissions granted, as a player
 * grants them), runs the main looper while the game starts, and prints the log and every script
 * the engine stand-in was given. Not part of the test run (its name does not end in Test); run it
 * with {@code mvn -q test -Pstart}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /** One round: let the worker threads' requests come back, then run what is due on the main looper. */
    private static final long STEP_MS = 100;
    /** At most 30 seconds in all, and 5 seconds more once the engine is loaded (the splash closes). */
    private static final int MAX_ROUNDS = 300;
    private static final int ROUNDS_AFTER_LOAD = 50;

    @Test
    public void start() throws Exception {
        printLog();
        StandInServer.start();

        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        // A player's grant shows in the package manager too, where the account SDK checks it.
        for (String permission : permissions) {
            app.getPackageManager().grantRuntimePermission(app.getPackageName(), permission,
                    Process.myUserHandle());
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("---- splash shown: " + MainActivity.mSplashDialog.isShowing());
        ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
        int afterLoad = 0;
        for (int round = 0; round < MAX_ROUNDS && afterLoad < ROUNDS_AFTER_LOAD; round++) {
            Thread.sleep(STEP_MS);
            mainLooper.idleFor(Duration.ofMillis(STEP_MS));
            if (activity.isLoad) {
                afterLoad++;
            }
        }

        System.out.println("---- engine loaded: " + activity.isLoad);
        List<String> scripts;
        synchronized (ConchJNI.SCRIPTS) {
            scripts = new ArrayList<String>(ConchJNI.SCRIPTS);
        }
        System.out.println("---- scripts given to the engine: " + scripts.size());
        for (String script : scripts) {
            System.out.println(script);
        }
    }

    /** Prints what was logged before the test began (the application's start), then all that follows. */
    private static void printLog() {
        String levels = "??VDIWEA";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            char level = item.type >= 0 && item.type < levels.length() ? levels.charAt(item.type) : '?';
            System.out.println(level + "/" + item.tag + ": " + item.msg);
            if (item.throwable != null) {
                item.throwable.printStackTrace(System.out);
            }
        }
        ShadowLog.stream = System.out;
    }
}
