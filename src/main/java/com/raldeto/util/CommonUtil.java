/*
 * Static, process-wide store of the shell's settings: key/value params handed over through
 * setParams, channel JSON from setInitDatas and version JSON from setVersionDatas. Getters read
 * these on demand, so each answer reflects whatever was set last.
 */
package com.raldeto.util;

import android.content.pm.PackageManager;

import com.raldeto.ixx.GKPlatform;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Shell settings: the params of assets/param.conf (apiUrl, channelKey, hasSdk, useChannelExit),
 * the channel data from the game server (gameUrl, versionUrl, loadingBgUrl, other) and the
 * version data.
 */
public class CommonUtil {
    public static final String GAME_TAG = "GameShell";

    /**
     * setParams replaces this map with the caller's own instance, so later changes to that map
     * show here. Before setParams runs, every lookup returns null.
     */
    private static Map<String, String> params = new HashMap<String, String>();
    private static JSONObject initDatas = null;
    private static JSONObject versionDatas = null;

    public static void setParams(Map<String, String> map) {
        params = map;
    }

    public static String getValueByKey(String key) {
        return params.get(key);
    }

    /**
     * Only the exact lowercase text true counts, so a missing key, True or yes all give false.
     */
    public static boolean hasSdk() {
        return "true".equals(getValueByKey("hasSdk"));
    }

    public static boolean isUseChannelExit() {
        return "true".equals(getValueByKey("useChannelExit"));
    }

    public static String getApiUrl() {
        return getValueByKey("apiUrl");
    }

    public static String getChannelKey() {
        return getValueByKey("channelKey");
    }

    public static String getOs() {
        return "android";
    }

    public static void setInitDatas(JSONObject obj) {
        initDatas = obj;
    }

    /**
     * Gives an empty string, not null, before setInitDatas has run, and getVersionDatas behaves
     * the same way.
     */
    public static String getInitDatas() {
        return initDatas == null ? "" : initDatas.toString();
    }

    public static JSONObject getOtherObj() {
        return initDatas == null ? null : initDatas.optJSONObject("other");
    }

    /**
     * Unlike getOtherObj, these three getters do not check for null, so calling them before
     * setInitDatas throws NullPointerException. A missing key gives an empty string.
     */
    public static String getGameUrl() {
        return initDatas.optString("gameUrl");
    }

    public static String getVersionUrl() {
        return initDatas.optString("versionUrl");
    }

    public static String getLodingBgUrl() {
        return initDatas.optString("loadingBgUrl");
    }

    public static void setVersionDatas(JSONObject obj) {
        versionDatas = obj;
    }

    public static String getVersionDatas() {
        return versionDatas == null ? "" : versionDatas.toString();
    }

    /** The installed app's version name, compared with forcePack.ver. */
    public static String getVerName() {
        try {
            return GKPlatform.context.getPackageManager()
                    .getPackageInfo(GKPlatform.context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
