package com.raldeto.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.bravitor.account.util.MutilChannelPackageUtils;
import com.bravitor.account.util.PackageUtils;
import com.bravitor.account.util.PreferenceConstants;
import com.bravitor.account.util.PreferenceUtils;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.InputMethodHelper;
import com.raldeto.sdk.helper.http.HttpResult;
import com.sybevio.app.sdk.framework.FileUtils;
import com.sybevio.app.sdk.framework.PoolEncryptionTools;
import com.sybevio.app.sdk.framework.PoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The helpers nothing in the program calls, called directly and checked on real results. */
@RunWith(RobolectricTestRunner.class)
public class UncalledHelpersTest {
    @Test
    public void helpersWithNoCallerDoTheirWork() throws Exception {
        StandInServer server = GameHost.prepare();
        Context ctx = RuntimeEnvironment.getApplication();
        String game = StandInServer.BASE + "/game/";

        // HttpHelper: form POSTs to the game server, blocking (null on failure) and queued.
        HttpResult result = HttpHelper.Post(game + "version.json", Collections.singletonMap("a", "1"));
        // The version value is checked only by its length, 32 characters, not by its content.
        assertEquals(32, result.GetResponse().getString("version").length());
        // The server records a form POST as one line: method, path and encoded body.
        assertTrue(server.received.contains("POST /game/version.json a=1"));
        // Nothing listens on port 1 of the loopback address, and the blocking Post returns null
        // there instead of throwing.
        assertNull(HttpHelper.Post("http://127.0.0.1:1/", Collections.singletonMap("a", "1")));
        // The queued post reports succ true and the same body the blocking call got. A failure
        // gives false and an empty response, so the answer is "false " with nothing after the
        // space.
        assertEquals("true " + result.response, postAsync(game + "version.json"));
        assertEquals("false ", postAsync("http://127.0.0.1:1/"));

        // FileUtils: downloads under external storage (binary as is, text with a BOM), POST, files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FileUtils files = new FileUtils();
        // downFile returns 0 on success and -1 on failure. "…/game/loading_bg.png?v=1" is stored
        // as getSDPATH() + "9133/game/loading_bg.png", with the query dropped.
        assertEquals(0, files.downFile(game + "loading_bg.png?v=1"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/standin/data/game/loading_bg.png").toPath()),
                Files.readAllBytes(new File(files.getSDPATH() + "9133/game/loading_bg.png").toPath()));
        assertEquals(0, files.downFile(game + "index.html"));
        String html = new String(Files.readAllBytes(new File("stubs/standin/data/game/index.html").toPath()), "UTF-8");
        // Text is rewritten line by line: CRLF or LF endings become LF, every line ends in a
        // newline, and U+FEFF leads the file. For example, "a\r\nb\r\n" is saved as U+FEFF +
        // "a\nb\n".
        assertEquals("\uFEFF" + String.join("\n", html.split("\r?\n")) + "\n", new String(Files.readAllBytes(
                new File(files.getSDPATH() + "9133/game/index.html").toPath()), "UTF-8"));
        assertEquals(-1, files.downFile(game + "missing.bin"));
        new File(files.getSDPATH() + "9133/game/taken").mkdirs(); // a folder stands where the file would go
        // The three-argument form names the folder and the file. With a directory already at that
        // name, both the binary and the text download return -1.
        assertEquals(-1, files.downFile(game + "loading_bg.png", "9133/game/", "taken"));
        assertEquals(-1, files.downFile(game + "index.html", "9133/game/", "taken"));
        // The reply comes back with each line ending in a newline, so the one-line version body
        // gains a trailing "\n".
        assertEquals(result.response + "\n", files.getStringFromUrl(game + "version.json", "x=1"));
        files.write2SDFromString("note.txt", "abc");
        assertEquals("abc", files.readSDFile("note.txt"));
        files.removeSDFile("note.txt");
        // After removal, readSDFile returns null rather than an empty string.
        assertNull(files.readSDFile("note.txt"));

        // GameUtil: the user id rule, the XOR cipher, zero-padded MD5.
        assertEquals("1abc100", GameUtil.CalcUserId("100", "1", "abc_x_y"));
        assertEquals("abc100", GameUtil.CalcUserId("100", "1", "abc_share_y"));
        assertEquals("", GameUtil.CalcUserId("100", "1", "abc_x"));
        // Encrypting twice with the same key gives back the input, as XOR does, non-ASCII text
        // included.
        assertEquals("玩家", GameUtil.Encrypt(GameUtil.Encrypt("玩家", "key"), "key"));
        // The digest is compared as 32 lowercase hex digits, so leading zeros must be kept.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", GameUtil.MD5("363"));

        // PoolUtils: "{k1=v1,k2=v2}" back to a map, an empty value and the empty map included.
        assertEquals("", PoolUtils.parseJsonString2Map("{a=,b=2}").get("a"));
        assertEquals("2", PoolUtils.parseJsonString2Map("{a=,b=2}").get("b"));
        assertTrue(PoolUtils.parseJsonString2Map("{}").isEmpty());

        // Preference: the U8SDK preferences.
        Preference.setValue(ctx, Preference.DEBUG, true);
        Preference.setIntValue(ctx, Preference.ORIENTATION, 2);
        // The values land in the "U8SDK" preferences file, under keys named DEBUG and ORIENTATION.
        assertTrue(ctx.getSharedPreferences("U8SDK", 0).getBoolean("DEBUG", false));
        assertEquals(2, Preference.getIntValue(ctx, Preference.ORIENTATION, 0));

        // PoolEncryptionTools: its DES key is a hidden blank (""), so no key: "" out, text back.
        assertEquals("", PoolEncryptionTools.getEncString("abc"));
        assertEquals("YWJj", PoolEncryptionTools.getDecString("YWJj"));

        // The channel readers: the package's marker entry, then the saved channel, then "yd".
        File apk = File.createTempFile("game", ".apk");
        // The archive's single entry name carries the channel: the text after
        // "META-INF/YDChannel_", here gdt_2.
        zip(apk, "META-INF/YDChannel_gdt_2");
        ctx.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("gdt_2", MutilChannelPackageUtils.getChannelFromMeta(ctx));
        // getFileContent joins the entry's lines with no separator, so "line1\nline2\n" gives
        // "line1line2".
        assertEquals("line1line2", MutilChannelPackageUtils.getFileContent(ctx));
        assertEquals("gdt_2", PackageUtils.getCHANNELID(ctx));
        PreferenceUtils.setPrefString(PreferenceConstants.CHANNELID, "saved");
        // A non-empty saved channel wins over the package's marker.
        assertEquals("saved", PackageUtils.getCHANNELID(ctx));
        PreferenceUtils.setPrefString(PreferenceConstants.CHANNELID, "");
        zip(apk, "META-INF/MANIFEST.MF");
        // With the saved channel cleared and no marker entry in the archive, the reader falls back
        // to "yd".
        assertEquals("yd", PackageUtils.getCHANNELID(ctx));
        ctx.getApplicationInfo().sourceDir = apk.getPath() + ".gone";
        // A sourceDir that does not exist is reported as "error", not as the "yd" fallback.
        assertEquals("error", PackageUtils.getCHANNELID(ctx));
        assertEquals("10001", MutilChannelPackageUtils.getConfigInfo(ctx, "poolsdk.properties", "appId"));

        // InputMethodHelper: the content fits the visible part while a keyboard covers over a quarter.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View child = new View(activity);
        // The child starts 100 px tall. Only the resize done by assistActivity can make it as tall
        // as the root.
        activity.setContentView(child, new FrameLayout.LayoutParams(-1, 100));
        InputMethodHelper.assistActivity(activity);
        // Idling the main looper lets the first layout pass run, and there the child is given the
        // full height.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int full = child.getRootView().getHeight();
        assertTrue(full > 100);
        assertEquals(full, child.getLayoutParams().height);
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // Halving the display height works like a keyboard covering half the screen, more than the
        // quarter that triggers a resize. The forced layout pass then sets the child to full / 2.
        display.setHeight(full / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full / 2, child.getLayoutParams().height);
        display.setHeight(full);
        // With the full height restored, the next layout pass gives the child its full height
        // back.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full, child.getLayoutParams().height);
    }

    /** PostAsync's answer as "succ response", given on OkHttp's thread. */
    private static String postAsync(String url) throws InterruptedException {
        // The one-element array lets the lambda store the answer. The latch makes the test wait up
        // to 20 seconds for the callback thread.
        final String[] answer = {null};
        final CountDownLatch done = new CountDownLatch(1);
        HttpHelper.PostAsync(url, Collections.singletonMap("b", "2"), r -> {
            answer[0] = r.succ + " " + r.response;
            done.countDown();
            return r;
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    /**
     * Recreates the file with a single entry holding two lines, so each call replaces the previous
     * archive contents.
     */
    private static void zip(File file, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("line1\nline2\n".getBytes("UTF-8"));
            out.closeEntry();
        }
    }
}
