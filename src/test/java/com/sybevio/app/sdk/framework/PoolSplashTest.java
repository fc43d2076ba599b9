package com.sybevio.app.sdk.framework;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The pool splash, as the pool init shows it at start and as a splash activity plays it. */
@RunWith(RobolectricTestRunner.class)
public class PoolSplashTest {

    /** A game's launch screen built on the pool splash activity. */
    public static class GameSplash extends PoolSplashActivity {
        /**
         * Counts onSplashStop calls, so the test can check the sequence stops exactly once.
         */
        int stops;

        @Override
        public void onSplashStop() {
            stops++;
        }
    }

    @Test
    public void startCoversTheGameWithThePoolSplashForTwoSeconds() throws Exception {
        GameHost.prepare();
        // The time is taken before create, so the 2 s bound below counts from before the overlay
        // was shown.
        long start = SystemClock.uptimeMillis();
        // onCreate starts the platform and with it the pool init, which shows the splash.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The overlay is added straight to the window manager, so it is found among that window
        // manager's views, not in the activity's layout.
        final ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        View overlay = null;
        for (View view : windows.getViews()) {
            // The overlay is recognised by its shape: a RelativeLayout whose first child is an
            // ImageView.
            if (view instanceof RelativeLayout && ((ViewGroup) view).getChildAt(0) instanceof ImageView) {
                overlay = view;
            }
        }
        assertNotNull("the pool splash overlay", overlay);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) ((ViewGroup) overlay).getChildAt(0)).getDrawable();
        // assets/poolsdk_splash/splash.png
        assertEquals(160, image.getBitmap().getWidth());
        assertEquals(90, image.getBitmap().getHeight());
        // The overlay takes no keys: the back key still reaches the game.
        int flags = ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        // Removed after 2 s, not before (frames of the game's loading animation push the looper
        // clock ahead of the steps, so only this bound holds).
        final View shown = overlay;
        assertTrue(GameHost.runUntil(() -> !windows.getViews().contains(shown), 20000));
        assertTrue(SystemClock.uptimeMillis() >= start + 2000);
    }

    @Test
    public void splashActivityFadesEachAssetInAndOutThenStopsOnce() throws Exception {
        final GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        final ImageView image = (ImageView) layout.getChildAt(0);
        // The layout is still invisible right after setup; the fade-in has not begun.
        assertEquals(View.INVISIBLE, layout.getVisibility());

        // Decoded off the main thread, faded in and out, then the one-image sequence stops once.
        assertTrue(GameHost.runUntil(() -> splash.stops > 0, 20000));
        // 160 is the width of the splash image, which shows the decoded bitmap was set on the
        // view.
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Another second passes to show that onSplashStop is not called a second time.
        GameHost.run(1000);
        assertEquals(1, splash.stops);
    }
}
