/*
 * Two non-final static strings, so other text can replace them at run time.
 */
package com.sybevio.app.sdk.framework;

/**
 * SDK提示文字；PoolUtils.AdaptMultipleLanguages 在大陆以外换成英文
 */
public class PoolSDKCode {
    public static String POOLSDK_LOGIN_CHECK_LOADING_MSG = "登录验证中...";
    public static String POOLSDK_CREATE_ORDER_LOADING_MSG = "订单创建中...";
}
