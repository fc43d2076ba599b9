package com.raldeto.sdk;

/**
 * Pay side of a channel plugin.
 */
public interface IPay {

    boolean isSupportMethod(String method);

    void pay(PayParams params);
}
