/*
 * Gives each installation a persistent random UUID. The first call writes it to a private file,
 * later calls read the file, and the result is cached in a static field for the life of the
 * process.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 安装标识：首次调用时生成，保存在应用私有文件中，卸载前不变
 */
public class Installation {
    private static final String FILE_NAME = "POOLSDK_INSTALLATION";
    private static String sID = null;

    /**
     * Returns null when the id cannot be read or written.
     */
    public static synchronized String reportDeviceId(Context context) {
        // Cached after the first successful read. The method is synchronized, so two threads
        // cannot both create the file.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    try {
                        out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                }
                FileInputStream in = new FileInputStream(installation);
                try {
                    // The buffer is sized from the file length. The loop is needed because read
                    // may return fewer bytes than asked, and it stops early at end of stream,
                    // keeping what was read.
                    byte[] bytes = new byte[(int) installation.length()];
                    int read = 0;
                    while (read < bytes.length) {
                        int n = in.read(bytes, read, bytes.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    sID = new String(bytes, 0, read, "UTF-8");
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // sID stays null here, so the next call tries the file again.
                PoolSdkLog.logError("installation id error", e);
            }
        }
        return sID;
    }
}
