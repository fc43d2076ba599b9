/*
 * Stand-in for the native script bridge of the game engine the shell hosts (package
 * layaair.game), which is not served here. It runs no script: it logs each one and keeps them in
 * order in SCRIPTS for a run or a test to read.
 */
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConchJNI {
    /** Every script given to RunJS, in order. */
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS: " + script);
        SCRIPTS.add(script);
    }
}
