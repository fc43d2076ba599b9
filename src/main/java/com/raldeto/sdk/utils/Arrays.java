package com.raldeto.sdk.utils;

public class Arrays {

    /**
     * True when the array holds an element equal to value.
     */
    public static boolean contain(String[] array, String value) {
        // array and every element must be non-null. A null value never matches.
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
