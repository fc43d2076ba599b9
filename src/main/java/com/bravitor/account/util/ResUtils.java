/*
 * Looks up resource IDs by name and type through Resources.getIdentifier. The four public getters
 * differ only in the type they pass. Without setPkgName, YDApplication's static instance supplies
 * the context.
 */
package com.bravitor.account.util;

import android.content.Context;

import com.bravitor.account.YDApplication;

/**
 * 按名称查找资源ID(getIdentifier)。包名由 setPkgName 设置；未设置时用 YDApplication 的包名。
 */
public class ResUtils {
    private static Context sContext;
    private static String sPkgName;

    public static void setPkgName(Context context, String pkgName) {
        // The application context is kept so the static field never holds an activity.
        sContext = context.getApplicationContext();
        sPkgName = pkgName;
    }

    private static int getIdentifier(String name, String type) {
        Context context = sContext != null ? sContext : YDApplication.ydApplication;
        String pkgName = sPkgName != null ? sPkgName : context.getPackageName();
        // getIdentifier returns 0 when no resource matches, and callers get that 0 unchanged.
        return context.getResources().getIdentifier(name, type, pkgName);
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }
}
