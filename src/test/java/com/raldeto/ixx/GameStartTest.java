package com.raldeto.ixx;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeto.util.CommonUtil;

import java.util.ArrayList;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start, from the splash through SDK init, channel and version data to the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    /**
     * Counts recorded request lines that begin with prefix, so "GET /game/version.json" matches
     * each fetch of that file whatever query follows. It loops over a snapshot copy, so requests
     * the server adds meanwhile do not change the list being walked.
     */
    public static int count(String prefix) {
        int n = 0;
        for (String request : new ArrayList<String>(StandInServer.get().received)) {
            n += request.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    /**
     * getNextStartedActivity removes the start it returns, so repeated calls walk the starts in
     * order and give null once none are left.
     */
    public static Intent nextStart() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void startShowsSplashThenLoadsEngineWithGameUrl() throws Exception {
        GameHost.prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashDialog splash = MainActivity.mSplashDialog;
        assertTrue(splash.isShowing());
        // The engine must report loaded within the 30-second limit given to runUntil, or the
        // assertion fails.
        assertTrue(GameHost.runUntil(() -> activity.isLoad, 30000));
        // onInitResult came once; the pool's sub key "10001" is not "a_b", so param.conf's key is used
        assertEquals(1, count("GET /client/game_1001/channel.json?"));
        assertEquals(1, count("GET /game/version.json"));
        assertTrue(CommonUtil.getVersionDatas().contains("\"index.html\""));
        ImageView loading = (ImageView) splash.findViewById(splash.getIdent("loadingView", "id"));
        // The splash image is checked only once a real bitmap is set on it, with its own 20-second
        // limit after the engine load.
        assertTrue(GameHost.runUntil(() -> loading.getDrawable() instanceof BitmapDrawable, 20000));
        // The engine view is the first child of the content frame, and it shows the URL it loaded
        // as its text.
        TextView engine = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(StandInServer.BASE + "/game/index.html", engine.getText().toString());
        assertTrue(splash.isShowing()); // until the game hides it
    }
}
