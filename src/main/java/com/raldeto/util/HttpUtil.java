package com.raldeto.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GETs; callers run them off the main thread.
 */
public class HttpUtil {

    /**
     * Called on the thread that ran reqHttp, and only when the request succeeded.
     */
    public interface HttpListener {
        void onListener(String result);
    }

    /** GETs url; the body reaches the listener when the request succeeds, a failure is logged. */
    public static void reqHttp(String url, HttpListener listener) {
        String result;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // getInputStream throws for 4xx and 5xx answers, so an error page is logged and not
            // passed to the listener.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // With a non-empty buffer, read never returns 0, so the loop ends only at end of
            // stream (-1).
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            conn.disconnect();
            result = out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(CommonUtil.GAME_TAG, "reqHttp " + url + ": " + e);
            return;
        }
        listener.onListener(result);
    }

    /** Downloads and decodes an image; null when it can't be had. */
    public static Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // decodeStream returns null for data it cannot decode, and that null reaches the
            // caller too.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            return bitmap;
        } catch (IOException e) {
            Log.e(CommonUtil.GAME_TAG, "getHttpBitmap " + url + ": " + e);
            return null;
        }
    }
}
