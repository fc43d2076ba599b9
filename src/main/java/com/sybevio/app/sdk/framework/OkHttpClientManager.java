package com.sybevio.app.sdk.framework;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：一个共用的客户端，同步的GET和表单POST，异步的文本POST
 */
public class OkHttpClientManager {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private static OkHttpClientManager instance;
    /**
     * One client serves every call, so connections and its dispatcher threads are shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /** 异步请求的结果回调，在网络线程上调用 */
    public static abstract class ResultCallback<T> {
        /**
         * For a non-2xx answer, request is the one that was sent and e carries the status and
         * body.
         */
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Blocking GET; returns the body, or throws when the request fails or the answer is not 2xx.
     */
    public String get(String url) throws IOException {
        return bodyOf(client.newCall(new Request.Builder().url(url).build()).execute());
    }

    /**
     * Blocking form POST of the given fields; returns the body like get.
     */
    public String reportPost(String url, HashMap<String, String> params) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field rather than skipped, so the key is always
            // present.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return bodyOf(client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute());
    }

    /**
     * Posts the text as the request body without waiting; the body of a 2xx answer goes to
     * onResponse, anything else to onError. A url that is not an http(s) address throws at once.
     */
    public void post(String url, String bodyStr, final ResultCallback<String> callback) throws IOException {
        final Request request;
        try {
            // Request.Builder.url rejects a malformed or non-http(s) url with
            // IllegalArgumentException. Wrapping it keeps IOException as the only thrown type.
            request = new Request.Builder().url(url).post(RequestBody.create(TEXT, bodyStr)).build();
        } catch (IllegalArgumentException e) {
            throw new IOException("bad url: " + url, e);
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                callback.onError(failed, e);
            }

            @Override
            public void onResponse(Response response) {
                String body;
                try {
                    // A non-2xx answer becomes onError here, with a message such as "HTTP 500: "
                    // followed by the body.
                    body = bodyOf(response);
                } catch (IOException e) {
                    callback.onError(request, e);
                    return;
                }
                callback.onResponse(body);
            }
        });
    }

    private static String bodyOf(Response response) throws IOException {
        // The body is read before the status check so the error text can include it. string() also
        // consumes and closes the body.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + ": " + body);
        }
        return body;
    }
}
