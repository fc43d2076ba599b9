package com.raldeto.ixx;

import java.util.ArrayList;
import java.util.Map;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The role data the game reports, as it reaches the account and pool servers. */
@RunWith(RobolectricTestRunner.class)
public class RoleDataTest {
    /** The form of the request to path that carries roleId, waited for up to ms; null if none. */
    static Map<String, String> sent(String path, String roleId, long ms) throws Exception {
        // A one-slot array lets the lambda store the match.
        Map<String, String>[] found = new Map[1];
        GameHost.runUntil(() -> {
            for (String r : new ArrayList<String>(StandInServer.get().received)) {
                // Requests read "METHOD path body". Searching for a space from index 5 skips the
                // method and finds the space after the path.
                Map<String, String> form = StandInServer.form(r.substring(r.indexOf(' ', 5) + 1));
                // Later matches overwrite earlier ones, so the last matching request wins.
                if (r.startsWith("POST " + path) && roleId.equals(form.get("roleId"))) {
                    found[0] = form;
                }
            }
            return found[0] != null;
        }, ms);
        return found[0];
    }

    static void submit(int type, String roleId) throws Exception {
        // serverId, vipLevel and money go out as JSON numbers. The checks expect them back as text
        // in the form.
        JSBridge.callPlatform("submitExtraData", "{\"submitType\":" + type + ",\"roleId\":\"" + roleId
                + "\",\"roleName\":\"勇者\",\"roleLevel\":\"12\",\"roleSex\":\"1\",\"serverId\":7,"
                + "\"serverName\":\"七区\",\"vipLevel\":2,\"money\":50,\"ext\":\"e\"}");
    }

    @Test
    public void roleDataReachesAccountAndPoolServersByType() throws Exception {
        GameHost.launch();
        submit(3, "r3");
        Map<String, String> account = sent("/api/v3/device/log/role", "r3", 20000);
        assertEquals("0", account.get("actionType")); // enterServer
        assertEquals("7", account.get("zoneId"));
        assertEquals("12", account.get("roleLevel"));
        assertEquals("2", account.get("vipLevel"));
        assertEquals("1", account.get("gender"));
        // The account form carries roleName URL-encoded.
        assertEquals("勇者", java.net.URLDecoder.decode(account.get("roleName"), "UTF-8"));
        Map<String, String> pool = sent("/pool/report", "r3", 20000);
        assertEquals("enterGame", pool.get("event"));
        assertEquals("七区", pool.get("serverName"));

        // submitRoleData's type mapping: 2 create, 4 level up, any other type is not submitted
        submit(1, "r1");
        submit(5, "r5");
        JSBridge.callPlatform("submitExtraData", " "); // a blank report submits nothing
        submit(2, "r2");
        submit(4, "r4");
        assertEquals("1", sent("/api/v3/device/log/role", "r2", 20000).get("actionType"));
        assertEquals("2", sent("/api/v3/device/log/role", "r4", 20000).get("actionType"));
        assertEquals("roleUpgrade", sent("/pool/report", "r4", 20000).get("event"));
        assertNull(sent("/pool/report", "r2", 0)); // creating a role is no pool event
        // r1 and r5 were submitted before r2 and r4, whose requests have already arrived, so any
        // request for them would be here by now.
        for (String other : new String[] {"r1", "r5"}) {
            assertNull(sent("/api/v3/device/log/role", other, 0));
            assertNull(sent("/pool/report", other, 0));
        }
    }
}
