/*
 * Stand-in for com.poolsdk.okhttpp, a repackaged OkHttp 2 that is not served: a thin layer with
 * only the members the project uses, handing on to the served com.squareup.okhttp 2.7.5.
 */
package com.poolsdk.okhttpp;

public class RequestBody {
    final com.squareup.okhttp.RequestBody delegate;

    RequestBody(com.squareup.okhttp.RequestBody delegate) {
        this.delegate = delegate;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(com.squareup.okhttp.RequestBody.create(
                contentType == null ? null : contentType.delegate, content));
    }
}
