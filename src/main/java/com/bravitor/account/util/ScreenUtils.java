/*
 * Caches the pixel size and density in static fields; they stay 0 until initScreenUtils runs and
 * reflect no later rotation until it runs again.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕信息：登录前由 initScreenUtils 记下屏幕宽高(像素)和密度。
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;

    public static void initScreenUtils(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }
}
