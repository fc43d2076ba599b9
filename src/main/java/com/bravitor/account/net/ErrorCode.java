/*
 * Client-side failure codes with user-facing texts; getErrorCode separates an offline device from
 * a server that did not answer by checking connectivity after the request has failed.
 */
package com.bravitor.account.net;

import android.content.Context;

import com.bravitor.account.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求失败(没有拿到服务端应答)时的错误码及其说明；均为负数，不会与服务端的 statusCode 混淆。
 */
public class ErrorCode {
    /** 网络未连接 */
    public static final int NETWORK_UNAVAILABLE = -1;
    /** 网络已连接，但服务端无应答或应答无法解析 */
    public static final int NO_RESPONSE = -2;

    /**
     * Holds only the two negative codes, so looking up an HTTP status passed to onFailure, such as
     * 500, returns null.
     */
    public static final Map<Integer, String> ErrorDescMap = new HashMap<Integer, String>();

    static {
        ErrorDescMap.put(NETWORK_UNAVAILABLE, "网络未连接，请检查网络设置");
        ErrorDescMap.put(NO_RESPONSE, "服务器无响应，请稍后重试");
    }

    /**
     * 请求失败后调用：按当前网络状态给出错误码。
     */
    public static int getErrorCode(Context context) {
        // Connectivity is checked at the time of this call, not when the request failed.
        if (!NetUtils.isConnected(context)) {
            return NETWORK_UNAVAILABLE;
        }
        return NO_RESPONSE;
    }
}
