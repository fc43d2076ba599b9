package com.raldeto.ixx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * DradaVikSDK's init order: when the player denies the permissions the account SDK defers its
 * init, so the pool's init result comes after initSDK; init still finishes, once.
 */
@RunWith(RobolectricTestRunner.class)
public class InitOrderTest {
    @Test
    public void deniedPermissionsStillStartOnceWhenPoolInitComesLast() throws Exception {
        // Only the server is started here, not the full host preparation, so the permission state
        // below decides the start.
        StandInServer.start(); // a fresh install: the permissions are not granted
        Application app = RuntimeEnvironment.getApplication();
        // This is the package info Robolectric keeps for the app. Editing it changes what the
        // package manager reports.
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Robolectric's package manager counts every permission the app requests as granted
        List<String> held = new ArrayList<String>(Arrays.asList(installed.requestedPermissions));
        // Dropping the two permissions from the requested list makes them count as not granted, so
        // MainActivity asks for them.
        held.removeAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        installed.requestedPermissions = held.toArray(new String[0]);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // 200 is the request code of MainActivity's permission request.
        assertEquals(200, asked.requestCode);
        // No splash yet, because the start waits for the player's answer.
        assertNull(MainActivity.mSplashDialog);
        // There is one result per requested permission: two denials for the two permissions
        // removed above.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        Intent answer = new Intent() // the player's answer, as the system hands it back
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, denied);
        // Delivers the answer through the activity's result path, which is how a permission
        // request's results come back.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                asked.requestCode, Activity.RESULT_OK, answer);
        // the account SDK asked again during initSDK instead of finishing its init
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(GameHost.runUntil(() -> activity.isLoad, 30000));
        // One more second, so a second, late init would show up as a second channel request.
        GameHost.run(1000);
        assertEquals(1, GameStartTest.count("GET /client/game_1001/channel.json?"));
    }
}
