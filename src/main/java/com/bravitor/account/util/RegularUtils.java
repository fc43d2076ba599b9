/*
 * Tells whether text is a mainland mobile number: "13800000000" passes, "12800000000" fails, and
 * null gives false.
 */
package com.bravitor.account.util;

import java.util.regex.Pattern;

public class RegularUtils {
    /** 大陆手机号：1 开头，第二位 3-9，共11位 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String tel) {
        return tel != null && MOBILE.matcher(tel).matches();
    }
}
