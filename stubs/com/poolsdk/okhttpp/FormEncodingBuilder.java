/*
 * Stand-in for com.poolsdk.okhttpp, a repackaged OkHttp 2 that is not served: a thin layer with
 * only the members the project uses, handing on to the served com.squareup.okhttp 2.7.5.
 */
package com.poolsdk.okhttpp;

public final class FormEncodingBuilder {
    private final com.squareup.okhttp.FormEncodingBuilder delegate =
            new com.squareup.okhttp.FormEncodingBuilder();

    public FormEncodingBuilder add(String name, String value) {
        delegate.add(name, value);
        return this;
    }

    public RequestBody build() {
        return new RequestBody(delegate.build());
    }
}
