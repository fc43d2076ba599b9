/*
 * Lists the device IMEIs through TelephonyManager. It uses the per-slot API from Android 8.0 on
 * and a single-device call before that.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SimInfoUtils {

    /**
     * 各卡槽的 IMEI(去空、去重)；无电话权限或系统不给出时为空列表。
     */
    public static List<String> getImeiList(Context context) {
        List<String> imeis = new ArrayList<String>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return imeis;
        }
        // A SecurityException stops the scan but keeps the IMEIs already read, so the list may
        // hold only the earlier slots.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                    String imei = tm.getImei(slot);
                    // Two slots can report the same value; the contains check keeps each IMEI
                    // once, in slot order.
                    if (!TextUtils.isEmpty(imei) && !imeis.contains(imei)) {
                        imeis.add(imei);
                    }
                }
            } else {
                // Before Android 8.0 only one ID is read, even on multi-SIM devices.
                String imei = tm.getDeviceId();
                if (!TextUtils.isEmpty(imei)) {
                    imeis.add(imei);
                }
            }
        } catch (SecurityException e) {
            // 没有 READ_PHONE_STATE 权限，或系统不允许应用读取 IMEI
        }
        return imeis;
    }
}
