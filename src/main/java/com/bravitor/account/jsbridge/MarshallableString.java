/*
 * Wraps a string so ServerCallback embeds it as an escaped JavaScript literal.
 */
package com.bravitor.account.jsbridge;

import org.json.JSONObject;

/**
 * 作为 JavaScript 字符串回传的参数；null 回传为 null。
 */
public class MarshallableString implements Marshallable {
    private final String value;

    public MarshallableString(String value) {
        this.value = value;
    }

    @Override
    public String marshall() {
        // For example, a"b becomes "a\"b".
        return value == null ? "null" : JSONObject.quote(value);
    }
}
