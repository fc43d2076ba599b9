package com.raldeto.ixx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run, shared by the start and the tests: the stand-in servers, the player's
 * permissions, the main looper run while worker threads talk to the stand-ins, and activities that
 * the app starts brought up as the system would.
 */
public final class GameHost {
    private GameHost() {
    }

    /** Starts the stand-ins and grants the two permissions the game asks a player for. */
    public static StandInServer prepare() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        // A player's grant shows in the package manager too, where the account SDK checks it.
        for (String permission : permissions) {
            app.getPackageManager().grantRuntimePermission(app.getPackageName(), permission,
                    Process.myUserHandle());
        }
        return server;
    }

    /** Launches the game as a player's device would and runs it until the engine is loaded. */
    public static MainActivity launch() throws Exception {
        prepare();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!runUntil(() -> activity.isLoad, 30000)) {
            throw new AssertionError("the engine was not loaded");
        }
        return activity;
    }

    /**
     * Runs the main looper in 100 ms steps of its clock, letting worker threads answer between
     * steps, until the condition holds or maxMs of real time pass. Returns the condition.
     */
    public static boolean runUntil(BooleanSupplier condition, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return true;
    }

    /** Runs the main looper for about ms of real time (and its clock), for work with no end signal. */
    public static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        runUntil(() -> System.currentTimeMillis() > end, ms + 1000);
    }

    /** Brings up the activity the app last asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected a start of " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
