package com.sybevio.app.sdk.framework;

import org.json.JSONObject;

/**
 * 平台下单返回的订单信息（下单应答的 data 对象）
 */
public class PoolPayOrderInfo {
    private final String queryId;
    private final String roleID;
    private final String payUrl;
    private final String danjiConfig;

    /**
     * Missing fields become "". danjiConfig is the order-check settings object as JSON text
     * (cpServer, url, interCount, interValTime), and payUrl is set only for third-party pay.
     */
    public PoolPayOrderInfo(JSONObject data) {
        queryId = data.optString("queryId");
        // The JSON key is "roleId" with a lowercase d, although the getter is getRoleID.
        roleID = data.optString("roleId");
        payUrl = data.optString("payUrl");
        danjiConfig = data.optString("danjiConfig");
    }

    public String getQueryId() {
        return queryId;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getDanjiConfig() {
        return danjiConfig;
    }
}
