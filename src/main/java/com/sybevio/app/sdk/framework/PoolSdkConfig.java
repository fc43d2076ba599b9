package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取assets中的poolsdk配置（poolsdk.properties，key=value）
 */
public class PoolSdkConfig {
    /**
     * Read from the app's assets, so a changed file takes effect only through another
     * readPoolSdkConfigData call.
     */
    private static final String CONFIG_FILE = "poolsdk.properties";
    private static final Properties config = new Properties();

    /**
     * Loads the configuration again from assets; a missing or unreadable file is logged and
     * leaves the values read before.
     */
    public static void readPoolSdkConfigData(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            // Parsed into a separate table first, so a read that fails partway keeps every earlier
            // value instead of a partial set.
            Properties read = new Properties();
            // Read through a UTF-8 reader; Properties.load on a bare stream would take the bytes
            // as ISO-8859-1.
            read.load(new InputStreamReader(in, "UTF-8"));
            // Clear and refill are done under one lock, so two reloads can't interleave their
            // entries.
            synchronized (config) {
                config.clear();
                config.putAll(read);
            }
        } catch (IOException e) {
            PoolSdkLog.logError("read " + CONFIG_FILE + " error", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** null when the key is not configured */
    public static String getConfigByKey(String key) {
        return config.getProperty(key);
    }

    /**
     * 渠道（cp）参数：与其他配置同在一个文件中
     */
    public static String getCpConfigByKey(String key) {
        return config.getProperty(key);
    }
}
