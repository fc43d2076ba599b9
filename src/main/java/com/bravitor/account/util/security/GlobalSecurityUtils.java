/*
 * Signs account requests by passing text and key straight to SignUtils.getSign, so the same input
 * gives the same signature as on the pay side.
 */
package com.bravitor.account.util.security;

import com.bravitor.account.net.SignUtils;

/**
 * 账号接口(LoginServiceProxy)的请求签名，与支付接口同一方案(见 SignUtils)。
 */
public class GlobalSecurityUtils {

    public static String getSign(String text, String key) {
        return SignUtils.getSign(text, key);
    }
}
