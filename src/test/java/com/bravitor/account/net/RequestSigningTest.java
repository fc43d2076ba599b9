package com.bravitor.account.net;

import com.bravitor.account.activity.LoginSDKActivity;
import com.raldeto.ixx.GameHost;
import com.raldeto.ixx.JSBridge;
import com.raldeto.ixx.MainActivity;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/**
 * Request signing, checked on what the account service receives: mapToString sorts the pairs by key;
 * a 16-character sign is the middle of the MD5 of pairs + open key, a full sign the MD5 of
 * appID&json&ext + open key; values are signed before they are encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {
    /** openKey in assets/poolsdk.properties, handed to the account SDK at init. */
    private static final String OPEN_KEY = "0a1b2c3d4e5f60718293a4b5c6d7e8f9";

    @Test
    public void requestsCarryASignOverWhatTheySend() throws Exception {
        StandInServer server = GameHost.prepare();
        Robolectric.buildActivity(MainActivity.class).setup();

        // The start asks the channel id: sorted pairs, the 16-character sign.
        String channel = request(server, "/api/v3/device/media/channel");
        // Everything before the last "&sign=" is the signed text; the sign starts 6 characters
        // later.
        String pairs = channel.substring(0, channel.lastIndexOf("&sign="));
        assertEquals(List.of("appID", "ext"), sortedKeys(pairs));
        // The short sign is hex characters 8 to 23 of the 32-character MD5.
        assertEquals(md5(pairs + OPEN_KEY).substring(8, 24), channel.substring(pairs.length() + 6));

        // Role data from the game: names are signed as they are and sent URL-encoded.
        JSBridge.callPlatform("submitExtraData", "{\"submitType\":3,\"roleId\":\"r9\",\"roleName\":\"勇者\","
                + "\"roleLevel\":\"5\",\"serverId\":7,\"serverName\":\"一区\",\"vipLevel\":1}");
        String role = request(server, "/api/v3/device/log/role");
        pairs = role.substring(0, role.lastIndexOf("&sign="));
        assertTrue(sortedKeys(pairs).contains("zoneId"));
        assertTrue(pairs.contains("&roleName=%E5%8B%87%E8%80%85&") && pairs.contains("&zoneName=%E4%B8%80%E5%8C%BA"));
        // Decoding the two names back gives the signed text, since values are signed before they
        // are encoded.
        String signed = pairs.replace("%E5%8B%87%E8%80%85", "勇者").replace("%E4%B8%80%E5%8C%BA", "一区");
        assertEquals(md5(signed + OPEN_KEY).substring(8, 24), role.substring(pairs.length() + 6));

        // The login screen's device check goes through LoginServiceProxy: the full sign.
        JSBridge.callPlatform("login", null);
        GameHost.startNext(LoginSDKActivity.class);
        // The full sign joins appID, json and ext with "&" and appends the key with no separator.
        Map<String, String> check = StandInServer.form(request(server, "/pay/initalVerify.do"));
        assertEquals(md5(check.get("appID") + "&" + check.get("json") + "&" + check.get("ext") + OPEN_KEY),
                check.get("sign"));
    }

    /** The body of the first POST to path, waited for. */
    private static String request(StandInServer server, String path) throws Exception {
        String prefix = "POST " + path + " ";
        // An array so the lambda can hand the body out.
        final String[] body = {null};
        assertTrue(path, GameHost.runUntil(() -> {
            // Server threads add to this list while it is read.
            synchronized (server.received) {
                for (String request : server.received) {
                    // The first matching request wins; later ones on the same path are ignored.
                    if (request.startsWith(prefix)) {
                        body[0] = request.substring(prefix.length());
                        return true;
                    }
                }
            }
            return false;
        }, 20000));
        return body[0];
    }

    /** The keys of k=v pairs, checked to be in sorted order. */
    private static List<String> sortedKeys(String pairs) {
        List<String> keys = new ArrayList<String>();
        for (String pair : pairs.split("&")) {
            // A pair without "=" throws here.
            keys.add(pair.substring(0, pair.indexOf('=')));
        }
        List<String> sorted = new ArrayList<String>(keys);
        // Natural String order, so uppercase letters sort before lowercase ones.
        sorted.sort(null);
        assertEquals(sorted, keys);
        return keys;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            // As an int in 0–255, padded to two digits, so the hex is always 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
