/*
 * Creates a payment order on a remote server and hands the reply to the game. createOrder blocks
 * overlapping requests with a static flag shared by all instances and shows a loading dialog. On a
 * worker thread it sends a GET to the order URL plus a query string from collectParameters. On
 * success it switches to the UI thread, wraps the data object in PoolPayOrderInfo, and calls
 * onCreateOrderSuccess unless the reply carries a third-party pay URL; it may then record the
 * order for later polling. Failures call onCreateOrderFailed on the worker thread.
 */
package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sybevio.app.sdk.PoolProxyChannel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayCreateOrder {
    private PoolPayInfo payInfo;
    private String createOrderUrl;
    /**
     * Static, so at most one request runs across all instances. It is set on the calling thread
     * and cleared in the worker's finally block.
     */
    private static boolean isRequesting = false;

    /**
     * The query string from collectParameters is appended to url and starts with a question mark,
     * so url should not already contain a query.
     */
    public PoolPayCreateOrder(PoolPayInfo info, String userId, String url) {
        this.payInfo = info;
        this.createOrderUrl = url;
    }

    /**
     * Builds ?data= followed by the URL-encoded JSON. It returns an empty string only if UTF-8
     * encoding is unsupported, and the request then goes to the bare URL.
     */
    private String collectParameters(Activity context) {
        JSONObject data = new JSONObject();
        try {
            data.put("serverId", payInfo.getServerID());
            data.put("serverName", payInfo.getServerName());
            data.put("playerId", payInfo.getRoleID());
            data.put("playerName", payInfo.getRoleName());
            data.put("playerLevel", payInfo.getRoleLevel());
            data.put("postAmount", payInfo.getAmount());
            data.put("productId", payInfo.getProductID());
            data.put("productName", payInfo.getProductName());
            data.put("productDesc", payInfo.getProductDesc());
            data.put("custom", payInfo.getCustom());
            data.put("exchange", payInfo.getExchange());
            data.put("otherInfo", payInfo.getOtherInfo());
            // getTimestamp refreshes the stored timestamp and tsign is computed from it, so this
            // line must stay before the getTSign call.
            data.put("timestamp", payInfo.getTimestamp());
            data.put("tsign", payInfo.getTSign());
            // Comes from the last successful login check in PoolLoginChecker.
            data.put("userId", PoolReport.open_id);
            data.put("", Installation.reportDeviceId(context));
            data.put("", PoolReport.GetNetworkType());
            data.put("", PoolReport.getVersion());
            data.put("", PoolReport.getBuildInfo() + "|" + PoolUtils.getOaid(context));
            data.put("", PoolReport.getPhoneResolution());
            data.put("imei", PoolUtils.getIMEI(context));
            data.put("oaid", PoolUtils.getOaid(context));
            data.put("androidid", PoolUtils.getAndroidId(context));
            data.put("", PoolSdkConfig.getConfigByKey("channelparameter1"));
            data.put("", PoolSdkConfig.getConfigByKey("channelparameter2"));
            data.put("city", PoolUtils.mobileInfo.get("city"));

            PoolSdkLog.logInfo("" + data.toString());
            String callbackUrl = PoolSdkConfig.getConfigByKey("payCallbackUrl");
            // The callback URL is sent only when it is configured and non-empty.
            if (callbackUrl != null && callbackUrl.length() > 0) {
                PoolSdkLog.logInfo("payCallbackUrl:" + callbackUrl);
                data.put("payCallbackUrl", callbackUrl);
            }
        } catch (Exception e) {
            PoolSdkLog.logError("collect Parameters error", e);
        }

        HashMap<String, String> params = new HashMap<>();
        try {
            // Encoding makes the JSON safe in a query string; braces and quotes become percent
            // escapes.
            params.put("data", URLEncoder.encode(data.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        StringBuffer strParams = new StringBuffer();
        strParams.append("?");
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // With the single data entry, the loop emits data=value with no trailing
                // ampersand.
                String valStr = (params.get(key) != null) ? params.get(key) : "";
                strParams.append(key).append("=").append(valStr);
                if (it.hasNext()) {
                    strParams.append("&");
                }
            }
        }
        return strParams.toString();
    }

    /**
     * 订单验真：cp服务器存在时，启动sdk内部的订单同步校验
     *
     * @param context
     * @param orderInfo
     */
    private void orderCheckHandler(final Context context, PoolPayOrderInfo orderInfo) {
        // Does nothing unless the order carries this configuration string, which is parsed as
        // JSON.
        String orderCheckInfoStr = orderInfo.getDanjiConfig();
        if (null == orderCheckInfoStr || "".equals(orderCheckInfoStr)) {
            return;
        }
        //解析返回的json参数
        try {
            JSONObject jsonObject = new JSONObject(orderCheckInfoStr);
            // Polling starts only when cpServer equals 1. A missing key makes getInt or getString
            // throw, and the exception is only printed.
            int toCpServer = jsonObject.getInt("cpServer");
            if (toCpServer == 1) {//cp服务器存在， 需要sdk内部做订单的同步校验
                SharedPreferences preferences = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
                String queryIdsOld = preferences.getString("queryids", "");
                String queryIds;
                // The new query id is prepended to the saved comma list: a saved q1,q2 plus a new
                // q3 gives q3,q1,q2. Duplicates are not filtered.
                if (queryIdsOld.length() > 0) {
                    queryIds = orderInfo.getQueryId() + "," + queryIdsOld;
                } else {
                    queryIds = orderInfo.getQueryId();
                }
                String orderCheckUrl = jsonObject.getString("url");//订单校验的url
                int pollCount = jsonObject.getInt("interCount");//轮询数量
                int pollIntervalSeconds = jsonObject.getInt("interValTime");//轮询间隔时间(s)
                PoolSdkLog.logInfo("jsonCount:" + pollCount);
                // The id list and check URL are committed synchronously before polling starts.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("queryids", queryIds);
                editor.putString("orderCheckUrl", orderCheckUrl);
                editor.commit();
                //启动校验订单
                PoolPayOrderConfirmHandler poolPayOrderConfirmHandler = PoolPayOrderConfirmHandler.getInstance(context, orderCheckUrl, pollCount * pollIntervalSeconds * 1000, pollIntervalSeconds * 1000);
                poolPayOrderConfirmHandler.startOrderConfirmOp(PoolProxyChannel.getInstance().payListenter, PoolPayOrderConfirmHandler.mQueryOrderIdType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 三方支付
     *
     * @param activity
     * @param orderInfo
     * @return 返回false：非三方支付；返回true：三方支付
     */
    private boolean otherPayCheckHandler(Activity activity, PoolPayOrderInfo orderInfo) {
        // A non-empty pay URL marks a third-party payment. This only logs it and returns true, and
        // the caller then skips onCreateOrderSuccess.
        String thirdPartyPayUrl = orderInfo.getPayUrl();
        if (null != thirdPartyPayUrl && thirdPartyPayUrl.length() > 0) {
            PoolSdkLog.logInfo("pay_url::" + thirdPartyPayUrl);
            return true;
        }
        return false;
    }

    public void createOrder(final Activity context, final PoolPayOrderListener poolPayOrderListener) {
        // A call made while another request is running is ignored, with no callback.
        if (!isRequesting) {
            PoolSdkDialog.showLoadingDialog(context, PoolSDKCode.POOLSDK_CREATE_ORDER_LOADING_MSG);
            isRequesting = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strResult = OkHttpClientManager.getInstance().get(createOrderUrl + collectParameters(context));
                        PoolSdkLog.logInfo("" + strResult);
                        JSONObject retJson = new JSONObject(strResult);
                        int result = retJson.getInt("code");
                        if (result == 1) {
                            // Read on the worker thread, so a missing data object fails here and
                            // reaches onCreateOrderFailed.
                            final JSONObject dataObject = retJson.getJSONObject("data");
                            //返回主线程进行回调业务
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // orderCheckHandler runs after this for both third-party and
                                    // normal payments.
                                    PoolPayOrderInfo orderInfo = new PoolPayOrderInfo(dataObject);//平台返回的订单信息
                                    //三方支付
                                    if (!otherPayCheckHandler(context, orderInfo)) {
                                        //非三方支付
                                        poolPayOrderListener.onCreateOrderSuccess(orderInfo);
                                    }
                                    //订单验真
                                    orderCheckHandler(context, orderInfo);
                                }
                            });
                        } else {
                            // Failure callbacks run on the worker thread, unlike the success path,
                            // so listeners that touch views must switch threads themselves.
                            poolPayOrderListener.onCreateOrderFailed(retJson.getString("message"));
                            PoolReport.reportLoginCheckOrCreateOrderFailed("create_order", retJson.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        poolPayOrderListener.onCreateOrderFailed(e.toString());
                        PoolReport.reportLoginCheckOrCreateOrderFailed("create_order", e.getMessage());
                    } finally {
                        // Cleared on every path so a later createOrder can run. The UI-thread
                        // success runnable may still be pending at this point.
                        isRequesting = false;
                        PoolSdkDialog.dismissLoadingDialog();
                    }
                }
            }).start();
        }
    }
}
