/*
 * Collects device facts for reporting: manufacturer, OS version, model and brand come straight
 * from Build, the Android ID from Settings.Secure, an emulator guess from build strings, and the
 * browser user agent. Only saveUa writes state, storing the agent through PreferenceUtils, so
 * PreferenceUtils.initPreferenceUtils must have run before it is called.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;

/**
 * 设备信息，供上报(PackageUtils.buildExt)使用。
 */
public class DeviceUtils {

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString may give null, so callers get "" instead and can concatenate
        // or compare without a null check.
        return id == null ? "" : id;
    }

    /**
     * 按系统构建信息判断是否模拟器：1 是，0 否。
     */
    public static int getIsSimulator(Context context) {
        // String.valueOf turns a null Build field into the text "null", so none of the checks
        // below can throw; any single match marks the device as an emulator.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        boolean simulator = fingerprint.startsWith("generic")
                || fingerprint.contains("emulator")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).contains("goldfish")
                || String.valueOf(Build.HARDWARE).contains("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
        return simulator ? 1 : 0;
    }

    /**
     * 保存设备的浏览器 UA(PreferenceConstants.UA)，上报时读取。
     */
    public static void saveUa(Context context) {
        String ua;
        try {
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            ua = System.getProperty("http.agent");
        }
        PreferenceUtils.setPrefString(PreferenceConstants.UA, ua == null ? "" : ua);
    }
}
