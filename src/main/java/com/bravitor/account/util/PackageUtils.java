/*
 * Collects facts about the running app and device and packs them into one JSON string for
 * reporting. buildExt is the main path: it calls the package getters here for signature, package
 * name, version and channel. It reads the OAID, user agent and logged-in user id from values
 * stored through PreferenceUtils, and adds device, SIM and network facts from sibling helpers.
 * Each getter that reads preferences first initialises PreferenceUtils with the context, so the
 * getters can be called in any order. The signature and version getters catch their failures,
 * print them and return empty strings.
 */
package com.bravitor.account.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc : 包名相关帮助类
 */
public class PackageUtils {

    /**
     * Returns the MD5 of the first signing certificate as 32 lowercase hex characters. Each byte
     * is masked to 0–255 and padded, so 0x0A becomes 0a rather than a. Any exception, including
     * one from a package with no signatures, leaves the empty string.
     */
    public static String getSign(Context context) {
        String apkSign = "";
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            @SuppressLint("PackageManagerGetSignatures")
            Signature[] signature = packageInfo.signatures;
            byte[] signByte = signature[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signByte);
            byte[] digest = md.digest();
            String charString = "";
            for (int i = 0; i < digest.length; i++) {
                String temp = Integer.toHexString(digest[i] & 0xFF);
                if (temp.length() == 1) {
                    charString += "0" + temp;
                } else {
                    charString += temp;
                }
            }
            apkSign = charString.toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkSign;
    }

    public static String getPackageName(Context context) {
        if (context != null) {
            return context.getPackageName();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getVersionCode(Context context) {
        String versionCode = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The int version code is turned into text, for example 12 becomes "12". On failure
            // the empty string is returned, not 0.
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Sorts entries by key in natural string order and joins them as key=value pairs separated by
     * &, so {b=2, a=1} becomes a=1&b=2. The final slice drops the trailing &. Keys must be Strings
     * for the comparator, and a null value is written as null.
     */
    public static String mapToString(HashMap parms) {
        List<Map.Entry<String, Object>> infoIds = new ArrayList<>(parms.entrySet());
        // 排序
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey()).compareTo(o2.getKey());
            }
        });
        // 拼接
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> element : infoIds) {
            sb.append(element.getKey() + "=" + element.getValue());
            sb.append("&");
        }
        return sb.toString().substring(0, sb.length() - 1);
    }


    public static String buildExt(Context ctx) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sdkVersion", "3.0.1");
            jsonObject.put("osVersion", DeviceUtils.getOSVersion());
            jsonObject.put("manufacturer", DeviceUtils.getManufacturer());
            jsonObject.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            jsonObject.put("androidId", DeviceUtils.getAndroidId(ctx));
            jsonObject.put("oaid", getOAID(ctx));
            jsonObject.put("emulator", DeviceUtils.getIsSimulator(ctx));
            jsonObject.put("ua", getUA(ctx));
            // imei1 is put as empty first so the field is present even when no IMEI can be read.
            // With exactly two IMEIs both are sent; with any other non-zero count only the first
            // is.
            jsonObject.put("imei1", "");

            List<String> imeis = SimInfoUtils.getImeiList(ctx);
            if (imeis != null && !imeis.isEmpty()) {
                if (imeis.size() == 2) {
                    jsonObject.put("imei1", imeis.get(0));
                    jsonObject.put("imei2", imeis.get(1));
                } else {
                    jsonObject.put("imei1", imeis.get(0));
                }
            }

            String YDAccountUID = getYDAccountUID(ctx);
            // The user id key is added only when someone is logged in and a uid was found, so in
            // every other case the key is absent rather than empty.
            if (!TextUtils.isEmpty(YDAccountUID)) {
                jsonObject.put("YDAccountUserId", YDAccountUID);
            }

            jsonObject.put("platform", 2);
            jsonObject.put("network", NetUtils.getReportNetworkValue(ctx));
            jsonObject.put("apkSign", getSign(ctx));
            jsonObject.put("packageName",getPackageName(ctx));
            jsonObject.put("channelId",getCHANNELID(ctx));
            jsonObject.put("appVersion",getVersionName(ctx));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("hz", "" + e.getStackTrace());
        }

        return jsonObject.toString();
    }

    /**
     * Returns the uid from the JSON stored under CUR_ACCOUNT, but only while the LOGINSTATUS flag
     * is true. Otherwise, or when the stored text is not valid JSON, the result is empty.
     * optString already gives an empty string for a missing uid, and the default "{}" parses to an
     * object without one.
     */
    private static String getYDAccountUID(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        String userInfo = PreferenceUtils.getPrefString(PreferenceConstants.CUR_ACCOUNT, "{}");
        boolean isLogin = PreferenceUtils.getPrefBoolean(PreferenceConstants.LOGINSTATUS, false);
        String userID = "";
        if (!isLogin) {
            return userID;
        }
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            userID = jsonObject.optString("uid");
            userID = userID != null ? userID : "";
        } catch (JSONException e1) {
            Log.e("hz", "parse ydaccount uid exception!");
        }
        return userID;
    }

    public static String getOAID(Context ctx) {
        PreferenceUtils.initPreferenceUtils(ctx);
        return PreferenceUtils.getPrefString(PreferenceConstants.OAID, "");
    }

    public static String getUA(Context ctx){
        PreferenceUtils.initPreferenceUtils(ctx);
        return PreferenceUtils.getPrefString(PreferenceConstants.UA, "");
    }

    /**
     * Prefers a stored channel id, then the one named by the APK's META-INF marker, then yd. A
     * failed APK read returns error, which is not empty and so is passed on instead of yd.
     */
    public static String getCHANNELID(Context ctx){
        PreferenceUtils.initPreferenceUtils(ctx);
        String channelId = PreferenceUtils.getPrefString(PreferenceConstants.CHANNELID, "");
        if (TextUtils.isEmpty(channelId)){
            channelId = MutilChannelPackageUtils.getChannelFromMeta(ctx);
            if (channelId.isEmpty()){
                channelId = "yd";
            }
        }
        return channelId;
    }
}
