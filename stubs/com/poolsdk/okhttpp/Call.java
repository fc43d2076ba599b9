/*
 * Stand-in for com.poolsdk.okhttpp, a repackaged OkHttp 2 that is not served: a thin layer with
 * only the members the project uses, handing on to the served com.squareup.okhttp 2.7.5.
 */
package com.poolsdk.okhttpp;

import java.io.IOException;

public final class Call {
    private final Request request;
    private final com.squareup.okhttp.Call delegate;

    Call(Request request, com.squareup.okhttp.Call delegate) {
        this.request = request;
        this.delegate = delegate;
    }

    public Response execute() throws IOException {
        return new Response(delegate.execute());
    }

    /** The callback runs on OkHttp's worker thread, with the request as it was given. */
    public void enqueue(final Callback callback) {
        delegate.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(com.squareup.okhttp.Request ignored, IOException e) {
                callback.onFailure(request, e);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                callback.onResponse(new Response(response));
            }
        });
    }
}
