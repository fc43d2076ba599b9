/*
 * Static helpers for an SDK: device and app identity, manifest meta-data lookup, MD5 hashing of
 * strings and files, string-to-Bundle and string-to-map parsing, and free-storage queries. Several
 * methods keep results in static fields: the device ID and oaid are cached for later calls. The
 * device ID is also stored in the "phoneids" shared preferences. Manifest lookups all go through
 * getManifestMeta, and both MD5 methods format their digest with getBase16String. Most methods
 * catch their own exceptions and return an empty string, null or zero instead of throwing.
 */
package com.sybevio.app.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具方法类
 */
public class PoolUtils {
    /**
     * 是否横屏，默认为是
     */
    public static boolean isLandscape = true;

    /**
     * 存储手机硬件信息
     */
    public static Map<String, String> mobileInfo = new HashMap<String, String>();
    /**
     * Cache for getDeviceID; once set, it is returned without touching preferences or system
     * services.
     */
    private static String mDeviceId = null;
    private static FileInputStream fis;
    /**
     * Cached OAID, written by the asynchronous callback in getOaid or by setOaidValue.
     */
    private static String oaid = "";

    /**
     * 多语言适配
     */
    public static void AdaptMultipleLanguages(Context context) {
        // From Android N on, the country of the first configured locale is used; before that, the
        // single legacy locale is used.
        String country;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        } else{
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Only switches the shared loading messages to English; for CN the strings in PoolSDKCode
        // are left as they are.
        if (!"CN".equalsIgnoreCase(country)) {
            // 若是大陆外的用户，则展示英文
            PoolSDKCode.POOLSDK_LOGIN_CHECK_LOADING_MSG = "login check...";
            PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG = "create order...";
        }
    }


    public static int dip2px(final Context context, final float dipValue) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 1.5 gives 15.5, which becomes 15.
        return (int) (dipValue * metrics.density + 0.5F);
    }

    /**
     * @return android_id
     */
    public static String getAndroidId(final Context ctx) {
        // Returns an empty string, never null, when the setting is missing or the lookup throws.
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (final Exception e) {
            android_id = "";
        }
        if (TextUtils.isEmpty(android_id)) {
            android_id = "";
        }
        return android_id;

    }

    public static String getAppName(final Context context) {
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Stays null when the package info can't be read.
        String appName = null;
        if (packageInfo != null) {
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        }

        return appName;
    }

    public static int getAppVersionCode(final Context context) {
        // Stays 0 when the package info can't be read.
        int code = 0;

        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            code = packageInfo.versionCode;
        }

        return code;
    }

    public static String getBase16String(final byte[] bytes) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a signed byte into 0–255 so each byte becomes exactly two
            // lowercase hex digits: -1 gives "ff", and 10 gives "a", padded to "0a".
            final String tempStr = Integer.toHexString(0xff & bytes[i]);
            if (tempStr.length() == 1) {
                sb.append("0").append(Integer.toHexString(0xff & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xff & bytes[i]));
            }
        }
        return sb.toString();
    }

    public static String getChannel(final Context context) {
        return PoolUtils.getManifestMeta(context, "YAGAME_CHANNEL_CODE");
    }

    public static String getChannelLabel(final Context context) {
        final String channelLabel = PoolUtils.getManifestMeta(context, "CHANNEL_LABEL");
        // A missing CHANNEL_LABEL meta-data entry falls back to "ya_test_channel"; getChannel has
        // no such default and can return null.
        return channelLabel == null ? "ya_test_channel" : channelLabel;
    }

    public static String getDeviceID(final Context ctx) {
        if (mDeviceId != null) {
            return mDeviceId;
        }

        try {
            final SharedPreferences sp = ctx.getSharedPreferences("phoneids", Context.MODE_PRIVATE);

            // The IMEI and Android ID are read from the system only when not yet stored under keys
            // "i" and "a", then saved, so later launches reuse the stored values.
            String imei = sp.getString("i", null);
            if (imei == null) {
                imei = getIMEI(ctx);
                final SharedPreferences.Editor editor = sp.edit();
                editor.putString("i", imei);
                editor.commit();
            }

            String aid = sp.getString("a", null);
            if (aid == null) {
                aid = getAndroidId(ctx);
                final SharedPreferences.Editor editor = sp.edit();
                editor.putString("a", aid);
                editor.commit();
            }

            // The device ID is the MD5 hex of the fixed prefix followed by the IMEI and Android
            // ID.
            mDeviceId = getMD5Hex("com.yasdk" + imei + aid);

            return mDeviceId;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception, and then returns whatever is already cached, which may
        // be null.
        return mDeviceId;
    }

    public static String getIMEI(final Context ctx) {
        String result = "";
        try {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Returns an empty string when the telephony service is unavailable or the call
                // throws.
                result = tm.getDeviceId();
            }
        } catch (final Exception e) {
            result = "";
        }

        return result;
    }

    public static String getMD5Hex(final String sourceString) {
        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // The string is hashed as UTF-8, so the same text gives the same 32-character hex
            // digest on every device.
            md5.update(sourceString.getBytes("UTF-8"));
        } catch (final NoSuchAlgorithmException e) {
            PoolSdkLog.logInfo("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final byte[] byteArray = md5.digest();

        return PoolUtils.getBase16String(byteArray);
    }

    /**
     * @return 对文件做md5校验
     */
    public static String getMD5HexOfFile(final String filePath) {
        MessageDigest md5 = null;
        String md5HexStr = "";
        // The file is read in 1024-byte chunks, and the loop ends when read no longer returns a
        // positive count. A missing or unreadable file gives an empty string rather than an
        // exception.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            final byte[] buffer = new byte[1024];
            while (true) {
                final int readLen = fis.read(buffer);
                if (readLen > 0) {
                    md5.update(buffer, 0, readLen);
                } else {
                    break;
                }
            }

            final byte[] byteArray = md5.digest();

            md5HexStr = PoolUtils.getBase16String(byteArray);
        } catch (final FileNotFoundException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } catch (final NoSuchAlgorithmException e) {
            PoolSdkLog.logError("error in get file md5", e);
        } catch (final IOException e) {
            PoolSdkLog.logError("error in get file md5", e);
        }
        return md5HexStr;
    }

    public static String getMacAddress(final Context ctx) {
        String result = null;
        try {
            final WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();

            if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                wifiManager.setWifiEnabled(false);
            }

            if (wifiInfo != null) {
                result = wifiInfo.getMacAddress();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getManifestMeta(final Context context, final String key) {
        String value = null;

        try {
            final ApplicationInfo appInfo =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Returns null when the app has no meta-data, when the key is absent, or when its
            // value is not a String, because Bundle.getString returns null for values of another
            // type.
            final Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                PoolSdkLog.logError("not found meta key = " + key);
            } else {
                final Object obj = metaData.getString(key);
                if (obj == null) {
                    PoolSdkLog.logError("not found meta key = " + key);
                } else {
                    value = obj.toString();
                }
            }
        } catch (final PackageManager.NameNotFoundException exception) {
            PoolSdkLog.logError("NameNotFoundException : not found meta key = " + key);
        }
        return value;
    }

    /**
     * 返回已缓存的oaid；未缓存时按配置异步获取，结果在回调中写入
     */
    public static String getOaid(Context context) {
        // A cached value longer than five characters is returned straight away.
        if (!TextUtils.isEmpty(oaid) && oaid.length() > 5) {
            return oaid;
        }
        boolean isUseOaid = PoolProxyChannel.getInstance().isUseOaid;
        if (isUseOaid) {
            // The identifier arrives through the listener and is written into the static oaid
            // field. This call returns whatever oaid holds at that moment, so a value delivered
            // later is seen only by later calls.
            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    if (idSupplier != null) {
                        oaid = idSupplier.getOAID();
                    }
                }
            });
        }
        return oaid;
    }

    public static String getPackageName(final Context ctx) {
        return ctx.getPackageName();
    }

    public static String getProductCode(final Context context) {
        return PoolUtils.getManifestMeta(context, "YAGAME_PRODUCT_CODE");
    }

    public static String getStackTrace(final Exception e) {
        final StackTraceElement[] stackTraces = e.getStackTrace();
        final StringBuffer sb = new StringBuffer();
        // Only the stack frames are included, one per line; the exception message and cause are
        // not.
        for (final StackTraceElement stackTraceElement : stackTraces) {
            sb.append(stackTraceElement.toString());
            sb.append("\n");
        }
        return sb.toString();
    }

    public static boolean isSDCardMounted() {
        return android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 根据Json串构造Bundle对象
     * @param jsonString json给字符串
     * @return Bundle对象
     */
    public static Bundle parseJsonString2Bundle(final String jsonString) {
        Bundle bundle = null;
        try {
            // Malformed JSON makes the method return null, and "{}" gives an empty Bundle. Every
            // value is read with getString, so non-string values are stored in their string form.
            final JSONObject json = new JSONObject(jsonString);
            // 根据json字符串创建bundle对象
            bundle = new Bundle();
            final JSONArray jsonNames = json.names();
            // 空对象没有键名
            final int len = jsonNames == null ? 0 : jsonNames.length();
            for (int i = 0; i < len; ++i) {
                final String key = jsonNames.getString(i);
                final String value = json.getString(key);
                bundle.putString(key, value);
                PoolSdkLog.logInfo(String.format("接收到参数：%s=%s", key, value));
            }
        } catch (final JSONException e1) {
            e1.printStackTrace();
            bundle = null;
        }

        return bundle;
    }

    /**
     * Expects the form "{k1=v1,k2=v2}": the first and last characters are dropped, then the rest
     * is split on ',' and '='. Keys and values must not contain ',' or '=', and every pair needs
     * an '='. "{}" gives an empty map, and "k=" an empty value. Keys come out sorted because of
     * the TreeMap.
     */
    public static TreeMap<String, String> parseJsonString2Map(final String jsonString) {
        final TreeMap<String, String> parameters = new TreeMap<String, String>();
        final String param = jsonString.substring(1, jsonString.length() - 1);
        final String[] paramArray = param.isEmpty() ? new String[0] : param.split(",");
        for (int i = 0; i < paramArray.length; i++) {
            // The limit of -1 keeps a trailing empty value, so "k=" splits into "k" and "" rather
            // than a single element.
            final String[] element = paramArray[i].split("=", -1);
            parameters.put(element[0], element[1]);

        }
        return parameters;
    }

    /**
     * 获得可用空间
     */
    @SuppressLint("NewApi")
    public static long readAvailSize() {
        long size = 0;
//        判断sd卡是否挂载上去
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

//            获取SD卡的存储位置
            final File path = Environment.getExternalStorageDirectory();

//             获取储存容器的状态
            final StatFs stat = new StatFs(path.getPath());
//            存储容器中每一块的字节大小(单位:byte)
            long blocksize = stat.getBlockSizeLong();
//            存储容器中总共有多个含Block
            long blockCount = stat.getBlockCountLong();
//           存储容器中还剩多个少可用的Block
            long availableBlocks = stat.getAvailableBlocksLong();

            PoolSdkLog.logInfo("block大小:" + blocksize + ",block数目:" + blockCount + ",总大小:"
                    + blocksize * blockCount / 1024 + "KB");
            PoolSdkLog.logInfo("可用的block数目:" + availableBlocks + ",剩余空间:"
                    + availableBlocks * blocksize / 1024 + "KB");

            size = availableBlocks * blocksize / 1024;

        } else {
            size = readInnerStoreSize();
        }
        return size;
    }

    @SuppressLint("NewApi")
    public static long readInnerStoreSize() {
        long size = 0;
//       获取内部存储目录
        final File dataDir = Environment.getDataDirectory();
        PoolSdkLog.logInfo("手机内部存储位置 " + dataDir);

//         获取储存容器的状态
        final StatFs stat = new StatFs(dataDir.getPath());
//            存储容器中每一块的字节大小
        long blocksize = stat.getBlockSizeLong();
//            存储容器中总共有多个含Block
        long blockCount = stat.getBlockCountLong();
//           存储容器中还剩多个少可用的Block
        long availableBlocks = stat.getAvailableBlocksLong();

        PoolSdkLog.logInfo("block大小:" + blocksize + ",block数目:" + blockCount + ",总大小:"
                + blocksize * blockCount / 1024 / 1024 + "MB");

        PoolSdkLog.logInfo("内部存储可用的block数目：:" + availableBlocks + ",可用大小:"
                + availableBlocks * blocksize / 1024 / 1024 + "MB");
        // The result is in kilobytes, like readAvailSize, although the log lines above report
        // megabytes.
        size = availableBlocks * blocksize / 1024;

        return size;
    }

    public static void setOaidValue(String oaidTmp) {
        // Overwrites the cache that getOaid checks; a value longer than five characters is then
        // returned without another lookup.
        PoolUtils.oaid = oaidTmp;
    }

}
