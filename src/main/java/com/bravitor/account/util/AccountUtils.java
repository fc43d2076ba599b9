/*
 * Process-wide static store for the app id and open key; both are "" until set and are lost when
 * the process ends.
 */
package com.bravitor.account.util;

/**
 * 登录时保存的 APPID 和 OpenKey。
 */
public class AccountUtils {
    private static String sAppId = "";
    private static String sOpenKey = "";

    public static void setAPPID(String appId) {
        sAppId = appId;
    }

    public static String getAPPID() {
        return sAppId;
    }

    public static void setOpenKey(String openKey) {
        sOpenKey = openKey;
    }

    public static String getOpenKey() {
        return sOpenKey;
    }
}
