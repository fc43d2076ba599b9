/*
 * Launches the game, hides the splash and clears the recorded engine scripts, then presses back
 * twice. The first press shows the exit dialog and tells the engine reConPressFunc but not
 * exitGame. Its negative button closes the dialog and leaves the activity running. The second
 * press's positive button finishes the activity and kills the process.
 */
package com.raldeto.ixx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import layaair.game.browser.ConchJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The back key brings up the channel's exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * Sends a back key down and returns the latest alert dialog after asserting it is shown with
     * the exit title, so each press can be followed by either button.
     */
    static AlertDialog pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeExit() throws Exception {
        MainActivity activity = GameHost.launch();
        JSBridge.hideSplash();
        assertTrue(GameHost.runUntil(() -> !MainActivity.mSplashDialog.isShowing(), 20000));
        // Cleared after the launch so the contains checks below see only scripts the back key
        // sent.
        ConchJNI.SCRIPTS.clear();

        AlertDialog dialog = pressBack(activity);
        assertTrue(ConchJNI.SCRIPTS.contains("JSBridge.reConPressFunc()"));
        assertFalse(ConchJNI.SCRIPTS.contains("JSBridge.exitGame()"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 再玩一会
        // Steps the looper so the posted dismissal has run before isShowing is checked.
        GameHost.run(300);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        pressBack(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定退出
        GameHost.run(300);
        assertTrue(activity.isFinishing());
        // ShadowProcess records a kill of the test's own pid, which the positive button is
        // expected to request.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
