package com.bravitor.account.net;

import com.bravitor.account.util.security.MD5Utils;

/**
 * 请求签名。
 */
public class SignUtils {

    // Scheme: sign = lowercase hex MD5 of UTF-8 (text + openKey); sign16 = its characters 8..23.

    /**
     * 对 appId、json、ext 以 "&" 连接后的原文签名(均为未URL编码的值)。
     */
    public static String getSign(String appId, String json, String ext, String openKey) {
        // Example: appId 10, json {} and empty ext sign the text 10&{}&, with the key appended.
        return getSign(appId + "&" + json + "&" + ext, openKey);
    }

    public static String getSign(String text, String key) {
        // The key is appended with no separator.
        return MD5Utils.md5(text + key);
    }

    /**
     * 16位签名：32位签名的中间16位。
     */
    public static String getSign16(String text, String key) {
        // Characters 8 to 23 of the 32-character digest.
        return getSign(text, key).substring(8, 24);
    }
}
