/*
 * Hashes text with MD5 and renders the digest as lowercase hexadecimal.
 */
package com.bravitor.account.util.security;

import java.security.MessageDigest;

/**
 * MD5 摘要。
 */
public class MD5Utils {

    /**
     * 字符串(UTF-8)的MD5，32位小写十六进制；null 按空串处理。
     */
    public static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first; masking with 0xF undoes sign
                // extension, so byte 0xAB (-85) gives 'a' then 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failures are wrapped unchecked so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
