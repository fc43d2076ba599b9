/*
 * Finds the app's distribution channel and reads small property files shipped with it. Two lookups
 * open the installed APK at the application's source path and scan its entries for the first name
 * under META-INF that starts with YDChannel_: one returns the text after the prefix, the other the
 * entry's contents. A third loads the fixed resource /META-INF/YDChannel_gdt from the classpath as
 * Properties. The rest read a public CHANNEL field by reflection or a key from a properties file
 * in the assets. Every method is static and keeps no state.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutilChannelPackageUtils {

    /**
     * Loads com.u8.sdk.SdkConfig by name and reads its public CHANNEL field through get on the
     * class object, so the field has to be static. If the class or field is absent or
     * inaccessible, the trace is printed and the empty string is returned.
     */
    public static String getChannelFromMeta() {
        String res = "";
        try {
            Class<?> Config = Class.forName("com.u8.sdk.SdkConfig");

            Field field = Config.getField("CHANNEL");
            res = field.get(Config).toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获取渠道名称
     */
    public static String getChannelFromMeta(Context context){
        String res = "";
        String channelId = "";
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            // Entries are scanned in archive order and the first name with this prefix wins, so
            // only one channel marker is used.
            String channelFile = "META-INF/YDChannel_";
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(channelFile)) {
                    res = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            // On a read failure res stays empty, the split below yields a single item, and "error"
            // is what the caller gets.
            channelId = "error"; // 用户版本的渠道号异常
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Everything after the first underscore is the channel, so underscores inside it survive:
        // for META-INF/YDChannel_abc_1 the first item is 18 characters long and substring(19)
        // gives abc_1. A bare META-INF/YDChannel_ splits into one item because trailing empty
        // strings are dropped, which leaves an empty result.
        String[] items = res.split("_");
        if (items != null && items.length >= 2) {
            channelId = res.substring(items[0].length() + 1);
        }

        return channelId;
    }

    /**
     * 读取配置文件 提取指定项的值
     */
    public static String getConfigInfo(Context context, String file, String key) {
        String value = "";
        AssetManager assetManager = context.getAssets();
        Properties prop = new Properties();
        try (InputStream inputStream = assetManager.open(file)) {
            prop.load(inputStream);
            // getProperty yields null when the key is absent, whereas a file that cannot be opened
            // leaves the empty string.
            value = prop.getProperty(key);
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("hz", "读取不到配置文件");
        }
        return value;
    }

    public static String getProperty(Context context, String key) {
        String name = "/META-INF/YDChannel_gdt";
        Properties props = new Properties();
        // The resource is looked up through the class of the passed context. When it is not found
        // the properties stay empty, and null is returned, just as for a missing key.
        URL url = context.getClass().getResource(name);
        if (url != null) {
            try (InputStream inputStream = context.getClass().getResourceAsStream(name)) {
                props.load(inputStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("hz", "YDChannel_gdt name = " + props.getProperty(key));
        return props.getProperty(key);
    }

    public static String getFileContent(Context context){
        String source_dir=context.getApplicationInfo().sourceDir;
        ZipFile zip_file=null;
        StringBuilder res_builder=new StringBuilder();

        try {
            zip_file=new ZipFile(source_dir);
            Enumeration<?> enumeration=zip_file.entries();

            while(enumeration.hasMoreElements()){
                ZipEntry entry=(ZipEntry)enumeration.nextElement();
                String entry_name=entry.getName();
                if(entry_name.startsWith("META-INF/YDChannel_")){
                    // Lines are appended with no separator, so a multi-line marker comes back as
                    // one joined string. A marker entry whose size is not positive still ends the
                    // scan and gives an empty string.
                    if(entry.getSize()>0){
                        BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(zip_file.getInputStream(entry)));
                        String line="";
                        while((line = bufferedReader.readLine())!=null){
                            res_builder.append(line);
                        }
                        bufferedReader.close();
                    }
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(zip_file!=null){
                try {
                    zip_file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return res_builder.toString();
    }
}
