/*
 * Page-to-native call bridge. The constructor exposes NativeObject to the page, and monitor must
 * run after every page load because each new document loses the injected script. Page calls arrive
 * on the WebView's JavaScript bridge thread, look up a handler under a lock, and are posted to the
 * main thread; replies go back through ServerCallback.
 */
package com.bravitor.account.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面与本地代码之间的桥。
 * <p>
 * 页面加载完成后(monitor)注入脚本，页面通过
 * {@code YDJsBridge.call(handlerName, param, function(result){...})} 调用本地，
 * param 为字符串或对象(按JSON传)，回调函数可省略。本地按 handlerName 找到注册的
 * SimpleServerHandler，在主线程调用 handle(param, serverCallback)；
 * serverCallback.invoke("callback", result) 把 result 交给页面的回调函数。
 */
public class JsBridge {
    /**
     * When true, injections and every call are logged, including their params.
     */
    public static boolean DEBUG = false;

    /** 注入到页面中的对象名 */
    static final String PAGE_OBJECT = "YDJsBridge";
    /** 本地对象在页面中的名字 */
    static final String NATIVE_OBJECT = "YDJsBridgeNative";

    private static final String TAG = "JsBridge";

    /**
     * Callback ids run "cb1", "cb2", and so on, and are "" when no function is passed; callback
     * deletes the entry, so each page callback fires at most once. The early return on an existing
     * object stops a second injection from resetting pending callbacks or firing a second Ready
     * event.
     */
    private static final String PAGE_SCRIPT = "(function(){"
            + "if(window." + PAGE_OBJECT + "){return;}"
            + "var callbacks={},seq=0;"
            + "window." + PAGE_OBJECT + "={"
            + "call:function(name,param,cb){"
            + "var id='';"
            + "if(typeof cb==='function'){id='cb'+(++seq);callbacks[id]=cb;}"
            + "if(param===undefined||param===null){param='';}"
            + "else if(typeof param!=='string'){param=JSON.stringify(param);}"
            + NATIVE_OBJECT + ".call(name,param,id);},"
            + "callback:function(id,result){"
            + "var cb=callbacks[id];"
            + "if(cb){delete callbacks[id];cb(result);}}"
            + "};"
            + "var e=document.createEvent('Events');e.initEvent('" + PAGE_OBJECT + "Ready',false,false);"
            + "document.dispatchEvent(e);"
            + "})();";

    private final WebView mWebView;
    /**
     * Keyed by handler name; registering the same name again replaces the earlier handler.
     */
    private final Map<String, SimpleServerHandler> mHandlers = new HashMap<String, SimpleServerHandler>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(WebView webView) {
        mWebView = webView;
        // Only methods annotated with @JavascriptInterface on NativeObject are callable from the
        // page.
        mWebView.addJavascriptInterface(new NativeObject(), NATIVE_OBJECT);
    }

    public void register(SimpleServerHandler handler) {
        synchronized (mHandlers) {
            mHandlers.put(handler.getName(), handler);
        }
    }

    /**
     * 页面加载完成时调用：向页面注入 YDJsBridge。
     */
    public void monitor(String url) {
        if (DEBUG) {
            Log.d(TAG, "inject bridge into " + url);
        }
        // A WebView call, so it has to run on the UI thread.
        mWebView.evaluateJavascript(PAGE_SCRIPT, null);
    }

    /**
     * 在主线程把调用交给名为 name 的处理方法；没有注册的名称只记日志。
     */
    void dispatch(final String name, final String param, final String callbackId) {
        final SimpleServerHandler handler;
        // Locked because page calls arrive on the bridge thread while register may run on another
        // thread.
        synchronized (mHandlers) {
            handler = mHandlers.get(name);
        }
        if (DEBUG) {
            Log.d(TAG, "call " + name + " param=" + param + " callbackId=" + callbackId);
        }
        // Nothing is sent back for an unknown name, so any callback the page stored for this call
        // stays pending.
        if (handler == null) {
            Log.w(TAG, "no handler named " + name);
            return;
        }
        // Handlers always run on the main thread, whichever thread delivered the call.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(param == null ? "" : param, new ServerCallback(mWebView, callbackId));
            }
        });
    }

    private class NativeObject {
        @JavascriptInterface
        public void call(String name, String param, String callbackId) {
            dispatch(name, param, callbackId);
        }
    }
}
