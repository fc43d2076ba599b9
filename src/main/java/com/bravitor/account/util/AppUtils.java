/*
 * Static helpers for the keyboard, opening links, manifest meta-data and a once-per-day flag kept
 * in PreferenceUtils.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * 收起软键盘。
     */
    public static void hideKeyWord(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the input service or a view to take the window token from.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 用系统浏览器打开链接。
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets non-Activity contexts start it; startActivity throws
        // ActivityNotFoundException if no app handles the URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest declares no application meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清单中 application 的整数 meta-data；没有时为 0。
     */
    public static int getIntMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // Bundle.getInt also returns 0 when the value exists but is not an int.
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    /**
     * 清单中 application 的字符串 meta-data；没有时为 ""。
     */
    public static String getStringMetaData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // Any stored type is stringified; a numeric manifest value stored as Integer 5 comes back
        // as "5".
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 今天是否还没有以 key 记过：没有则记下今天的日期(yyyyMMdd，存于 PreferenceUtils)并返回 true，
     * 当天再次调用返回 false。
     */
    public static boolean notWorkingInOneDay(String key) {
        // Uses the device's default time zone, so the day changes at local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        if (today.equals(PreferenceUtils.getPrefString(key, ""))) {
            return false;
        }
        // Saved before returning true, so the first call of a day gets true and every later call
        // that day gets false.
        PreferenceUtils.setPrefString(key, today);
        return true;
    }
}
