/*
 * Writes and reads account backups on external storage. saveUserInfoBitmap renders two lines of
 * text into a PNG in the public Pictures folder and asks the media scanner to index it.
 * writeTxtToFile and readTxtFile store and load UTF-8 text in the ydaccount folder given by
 * getUserInfoPath. Failures are logged under the tag "hz" and swallowed, so callers get no error,
 * and readTxtFile answers "".
 */
package com.bravitor.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 为玩家保存账号信息：新账号的账号和恢复码存成相册图片；账号列表另存一份文本在外部存储，
 * 应用数据被清除后可据此恢复。
 */
public class UserInfoUtils {

    /**
     * 把账号和恢复码两行文字画成图片，存到系统图片目录并通知媒体库。
     */
    public static void saveUserInfoBitmap(Context context, String userName, String password) {
        int width = 640;
        int height = 240;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        // Text is drawn at 36 px with baselines at y=100 and y=170, 40 px from the left edge;
        // anything past the 640 px width is cut off.
        canvas.drawText(userName, 40, 100, paint);
        canvas.drawText(password, 40, 170, paint);

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp in the name gives each call its own file instead of
        // overwriting an earlier one.
        File file = new File(dir, "ydaccount_" + System.currentTimeMillis() + ".png");
        OutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // Scanning the file makes it show up in gallery apps; without this it may stay unseen
            // until the next media scan.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"image/png"}, null);
        } catch (Exception e) {
            Log.e("hz", "saveUserInfoBitmap failed: " + e);
        } finally {
            close(out);
            // The bitmap is recycled on every path, so it cannot be used again after this call.
            bitmap.recycle();
        }
    }

    /**
     * 账号信息文件所在目录(外部存储根目录下的 ydaccount/)，以 "/" 结尾。
     */
    public static String getUserInfoPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ydaccount/";
    }

    /**
     * 把 content 写入(覆盖) path 目录下的 fileName，目录不存在时创建。
     */
    public static void writeTxtToFile(String content, String path, String fileName) {
        OutputStream out = null;
        try {
            File dir = new File(path);
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // file fails and the error is logged.
            dir.mkdirs();
            // Without an append flag the stream truncates the file, so earlier content is
            // replaced.
            out = new FileOutputStream(new File(dir, fileName));
            // A null content throws here and is logged like an I/O error.
            out.write(content.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            Log.e("hz", "writeTxtToFile failed: " + e);
        } finally {
            close(out);
        }
    }

    /**
     * 读出 getUserInfoPath 目录下 fileName 的内容；文件不存在或读不出时为 ""。
     */
    public static String readTxtFile(Context context, String fileName) {
        File file = new File(getUserInfoPath(context), fileName);
        // A missing path, or a directory with that name, reads as "".
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            // Bytes are collected first and decoded once, so a multi-byte UTF-8 character split
            // across two 4096-byte reads still decodes correctly.
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            Log.e("hz", "readTxtFile failed: " + e);
            return "";
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                // Close errors are printed and ignored so they never replace the method's own
                // result.
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
