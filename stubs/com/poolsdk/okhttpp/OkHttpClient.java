/*
 * Stand-in for com.poolsdk.okhttpp, a repackaged OkHttp 2 that is not served: a thin layer with
 * only the members the project uses, handing on to the served com.squareup.okhttp 2.7.5.
 */
package com.poolsdk.okhttpp;

public class OkHttpClient {
    private final com.squareup.okhttp.OkHttpClient delegate = new com.squareup.okhttp.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(request, delegate.newCall(request.delegate));
    }
}
