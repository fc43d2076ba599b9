/*
 * Wraps one SharedPreferences instance held in a static field, which initPreferenceUtils sets.
 * Every other method uses that field, so initPreferenceUtils must run first or the others throw
 * NullPointerException. Plain values are written with commit, which blocks until they are saved.
 * The JSON helpers read the stored text, change one entry and write the whole text back.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号SDK的本地存储，保存在 SharedPreferences 文件 "ydaccount" 中。
 * 除普通键值外，部分键(如 account_password、pay_order)的值是一个JSON对象字符串，
 * 以 uid 或订单号为子键逐条增删。
 */
public class PreferenceUtils {
    public static final String PREFERENCE_NAME = "ydaccount";

    private static SharedPreferences sPreferences;

    public static void initPreferenceUtils(Context context) {
        // Using the application context keeps the static field from holding an activity.
        sPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        // commit writes synchronously, and its success result is ignored.
        sPreferences.edit().putString(key, value).commit();
    }

    public static boolean getPrefBoolean(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * 把 value 存为 key 所存JSON对象中的 jsonKey 一项：只替换这一项，其余项保留(不整体覆盖)。
     * key 尚无值(或不是JSON对象)时从空对象开始。
     */
    public static synchronized void setPrefJsonNoWriteOver(String key, String jsonKey, JSONObject value) {
        // Both JSON writers are synchronized on the class, so concurrent updates of different
        // entries under one key do not overwrite each other; plain setPrefString calls are outside
        // that lock. Example: stored {"1001":{...}} plus jsonKey "1002" becomes
        // {"1001":{...},"1002":{...}}.
        JSONObject stored = readJson(key);
        try {
            stored.put(jsonKey, value);
        } catch (JSONException e) {
            e.printStackTrace();
            // On failure nothing is written, so the stored text stays as it was.
            return;
        }
        setPrefString(key, stored.toString());
    }

    /**
     * 从 key 所存JSON对象中删除 jsonKey 一项。
     */
    public static synchronized void removeJsonKey(String key, String jsonKey) {
        JSONObject stored = readJson(key);
        stored.remove(jsonKey);
        setPrefString(key, stored.toString());
    }

    private static JSONObject readJson(String key) {
        String text = getPrefString(key, "");
        // Text that is missing, empty or not a JSON object yields an empty object, so the next
        // write replaces it with only the new entry.
        if (text != null && text.length() > 0) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
