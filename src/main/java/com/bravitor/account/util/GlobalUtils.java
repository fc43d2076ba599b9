/*
 * Provides account form checks and window helpers. Input is matched against fixed whole-string
 * patterns. Dialog-style activities are sized as a share of the default display's pixel size, and
 * orientation is locked to landscape or portrait while still following the sensor. getOpenKey
 * passes straight through to AccountUtils.
 */
package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class GlobalUtils {
    /** 已保存账号在密码框中显示的占位密码，不满足密码规则，不会与用户输入的密码相同 */
    private static final String SE_PASSWORD = "\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf\u25cf";
    /** 密码：6-16位字母、数字或下划线 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");
    /** 账号：4-20位字母、数字或下划线(手机号也可作账号) */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");

    /**
     * Always returns the same constant, so a comparison with it tells whether the password field
     * still holds the placeholder.
     */
    public static String genSePassword() {
        return SE_PASSWORD;
    }

    public static boolean checkPasswd(String password) {
        // matches() requires the whole string to fit: "abc_12" passes, while "abc12" (5
        // characters) and "abc-123" fail; null gives false.
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean checkLoginUserName(String userName) {
        // Follows the same rule shape as passwords but allows 4 to 20 characters, so an 11-digit
        // phone number also passes.
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * 窗口宽高分别取屏幕宽高的 widthRatio、heightRatio。
     */
    public static void setDisplayPartams(Activity activity, double widthRatio, double heightRatio) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The cast truncates toward zero: a 1080 px wide screen at ratio 0.8 gives 864 px. Ratios
        // are not checked, so a value above 1 asks for a window wider than the screen.
        lp.width = (int) (getScreenWidth(activity) * widthRatio);
        lp.height = (int) (getScreenHight(activity) * heightRatio);
        // Writing the params back is what applies the change; editing lp alone leaves the window
        // as it was.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 窗口宽取屏幕宽的 widthRatio，高随内容。
     */
    public static void setDisplayPartams(Activity activity, double widthRatio) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = (int) (getScreenWidth(activity) * widthRatio);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 窗口宽高随内容。
     */
    public static void setDisplayPartams(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHight(Context context) {
        return getMetrics(context).heightPixels;
    }

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Metrics come from the window service's default display, so the size reflects that
        // display rather than the activity's own window.
        manager.getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    /**
     * @param orientation 0 横屏，1 竖屏
     */
    public static void setScreenOrientation(Activity activity, int orientation) {
        // Any value other than 0 selects portrait, not just 1.
        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public static String getOpenKey() {
        return AccountUtils.getOpenKey();
    }
}
