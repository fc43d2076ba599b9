package com.raldeto.ixx;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Channel data naming another version than the installed one stops the start at the update tip. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest {
    @Test
    public void otherVersionShowsUpdateTipAndButtonOpensItsUrl() throws Exception {
        GameHost.prepare();
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.0"; // data names 1.0.0
        ComponentName browser = new ComponentName("a.browser", "a.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashDialog splash = MainActivity.mSplashDialog;
        // the logo phase ends 4 s (looper clock) after the splash is made; on a device the channel
        // data is in by then, so let it arrive (and the loading background that follows it)
        long end = System.currentTimeMillis() + 20000;
        while (GameStartTest.count("GET /game/loading_bg.png") == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        View tip = splash.findViewById(splash.getIdent("update_tipView", "id"));
        View button = splash.findViewById(splash.getIdent("button", "id"));
        assertTrue(GameHost.runUntil(() -> button.getVisibility() == View.VISIBLE, 20000));
        assertEquals(View.VISIBLE, tip.getVisibility());
        GameHost.run(1500);
        assertFalse(activity.isLoad);
        assertEquals(0, GameStartTest.count("GET /game/version.json"));

        button.performClick();
        Intent chooser = GameStartTest.nextStart();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(StandInServer.BASE + "/game/index.html", view.getDataString());
    }
}
