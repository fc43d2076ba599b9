/*
 * Stand-in for com.poolsdk.okhttpp, a repackaged OkHttp 2 that is not served: a thin layer with
 * only the members the project uses, handing on to the served com.squareup.okhttp 2.7.5.
 */
package com.poolsdk.okhttpp;

public final class MediaType {
    final com.squareup.okhttp.MediaType delegate;

    private MediaType(com.squareup.okhttp.MediaType delegate) {
        this.delegate = delegate;
    }

    /** Null when the text is not a media type, as in OkHttp. */
    public static MediaType parse(String string) {
        com.squareup.okhttp.MediaType type = com.squareup.okhttp.MediaType.parse(string);
        return type == null ? null : new MediaType(type);
    }
}
