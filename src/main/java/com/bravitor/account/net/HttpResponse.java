/*
 * Sends a form POST on a new thread per request and reports the outcome through Handler messages:
 * MSG_START before the thread starts, then exactly one MSG_SUCCESS carrying the body or one
 * MSG_FAILURE carrying an error code. The handler's looper decides which thread runs the
 * callbacks.
 */
package com.bravitor.account.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单 POST 请求：在子线程中发送，结果交给 HttpResponseHandler 在它的 Looper 上回调。
 */
public class HttpResponse {

    public static void sendHttpRequest(final String requestUrl, final String body, final HttpResponseHandler handler) {
        // Sent before the worker starts, so onStart is queued ahead of the outcome message.
        if (handler != null) {
            handler.sendEmptyMessage(HttpResponseHandler.MSG_START);
        }
        // One unpooled thread per request, with no way to cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays NO_RESPONSE for any exception, such as a timeout or connection error.
                int errorCode = ErrorCode.NO_RESPONSE;
                String response = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(requestUrl).openConnection();
                    connection.setRequestMethod("POST");
                    // 20 s to connect and 8 s per blocking read.
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(8000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    // The body is sent as given, so callers must pass it already form-encoded.
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    // A null body is sent as an empty body.
                    out.write((body == null ? "" : body).getBytes("UTF-8"));
                    out.flush();
                    out.close();

                    int status = connection.getResponseCode();
                    // Only 2xx bodies are read; a 404, for example, leaves response null and
                    // errorCode 404.
                    if (status >= 200 && status < 300) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        byte[] bytes = new byte[4096];
                        int n;
                        while ((n = in.read(bytes)) != -1) {
                            buffer.write(bytes, 0, n);
                        }
                        in.close();
                        // Decoded as UTF-8 whatever charset the server declares.
                        response = buffer.toString("UTF-8");
                    } else {
                        errorCode = status;
                    }
                } catch (Exception e) {
                    Log.e("hz", "sendHttpRequest " + requestUrl + " failed: " + e);
                } finally {
                    if (connection != null) {
                        // Runs on success and on failure.
                        connection.disconnect();
                    }
                }
                if (handler != null) {
                    // Even an empty body "" counts as success.
                    if (response != null) {
                        handler.obtainMessage(HttpResponseHandler.MSG_SUCCESS, response).sendToTarget();
                    } else {
                        // The error code travels in arg1.
                        handler.obtainMessage(HttpResponseHandler.MSG_FAILURE, errorCode, 0).sendToTarget();
                    }
                }
            }
        }).start();
    }
}
