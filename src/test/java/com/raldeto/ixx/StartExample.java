package com.raldeto.ixx;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start of the program: does the host's part and no more. Starts the server stand-ins,
 * launches MainActivity as a player's device would (the two permissions granted, as a player
 * grants them), runs the main looper while the game starts, and prints the log and every script
 * the engine stand-in was given. Not part of the test run (its name does not end in Test); run it
 * with {@code mvn -q test -Pstart}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        printLog();
        GameHost.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("---- splash shown: " + MainActivity.mSplashDialog.isShowing());
        // At most 30 seconds in all, and 5 seconds more once the engine is loaded (the splash closes).
        GameHost.runUntil(() -> activity.isLoad, 30000);
        GameHost.run(5000);

        System.out.println("---- engine loaded: " + activity.isLoad);
        List<String> scripts;
        // Copies the scripts under the list's lock, then prints from the copy.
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
        // Indexed by android.util.Log priority: 2 is VERBOSE through 7 ASSERT. 0, 1 and any
        // out-of-range type print as '?'.
        String levels = "??VDIWEA";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            char level = item.type >= 0 && item.type < levels.length() ? levels.charAt(item.type) : '?';
            System.out.println(level + "/" + item.tag + ": " + item.msg);
            if (item.throwable != null) {
                item.throwable.printStackTrace(System.out);
            }
        }
        // From here on, each log line is printed as it is written.
        ShadowLog.stream = System.out;
    }
}
