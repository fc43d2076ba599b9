/*
 * Created by JsBridge.dispatch for one page call; it keeps that call's WebView and callback id so
 * a handler can answer later, even asynchronously.
 */
package com.bravitor.account.jsbridge;

import android.util.Log;
import android.webkit.WebView;

/**
 * 回调页面：invoke(method, param) 在页面中执行 YDJsBridge.method(callbackId, param)，
 * 如 method 为 "callback" 时把结果交给页面调用时传入的回调函数。须在主线程调用。
 */
public class ServerCallback {
    private final WebView webView;
    private final String callbackId;

    ServerCallback(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void invoke(String method, Marshallable param) {
        // For example, id cb3 and a MarshallableString "ok" give: window.YDJsBridge &&
        // YDJsBridge.callback("cb3", "ok"); the guard skips pages without the bridge, and a null
        // id becomes "", which matches no stored callback.
        String script = "window." + JsBridge.PAGE_OBJECT + " && " + JsBridge.PAGE_OBJECT + "." + method + "("
                + org.json.JSONObject.quote(callbackId == null ? "" : callbackId) + ", "
                + (param == null ? "null" : param.marshall()) + ");";
        if (JsBridge.DEBUG) {
            Log.d("JsBridge", "invoke: " + script);
        }
        webView.evaluateJavascript(script, null);
    }
}
