package com.raldeto.sdk.utils;

import android.content.Context;

import com.sybevio.app.sdk.framework.PoolUtils;

public class GUtils {

    /**
     * The device id the pool SDK reports (MD5 of IMEI and android_id, kept across launches), so
     * the game and the pool SDK name the device alike.
     */
    public static String getDeviceID(Context context) {
        // This only delegates, so the value and whether it persists are decided by PoolUtils.
        return PoolUtils.getDeviceID(context);
    }
}
