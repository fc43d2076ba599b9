package com.bravitor.account.jsbridge;

/**
 * 页面可调用的一个本地处理方法，按名称注册到 JsBridge。
 */
public abstract class SimpleServerHandler {
    private final String name;

    /**
     * The name is the JsBridge key; registering another handler with the same name replaces this
     * one.
     */
    public SimpleServerHandler(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 在主线程调用。
     * @param param 页面传来的参数(通常是JSON文本，可为 "")
     * @param serverCallback 回调页面用
     */
    public abstract void handle(String param, ServerCallback serverCallback);
}
