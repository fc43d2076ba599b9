/*
 * Handler subclass that turns the three message kinds into overridable callbacks on the looper
 * given to its constructor.
 */
package com.bravitor.account.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * HttpResponse 请求的结果在构造时指定的 Looper 上回调：先 onStart，再 onSuccess(应答正文) 或 onFailure(错误码)。
 * onFailure 的错误码：服务端返回非2xx时为HTTP状态码，无应答时为 ErrorCode.NO_RESPONSE。
 */
public class HttpResponseHandler extends Handler {
    /**
     * Package-private codes shared with HttpResponse, which is the only sender shown.
     */
    static final int MSG_START = 1;
    static final int MSG_SUCCESS = 2;
    static final int MSG_FAILURE = 3;

    public HttpResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_START:
                onStart();
                break;
            case MSG_SUCCESS:
                // obj holds the decoded response body.
                onSuccess((String) msg.obj);
                break;
            case MSG_FAILURE:
                onFailure(msg.arg1);
                break;
            default:
                // Unknown message kinds go to the default Handler handling.
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Empty defaults let subclasses override only the callbacks they need.
     */
    public void onStart() {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(int errorCode) {
    }
}
