/*
 * Logs at error level under one tag and prefixes each message with the calling class, method and
 * line, taken from a fresh stack trace.
 */
package com.bravitor.account.util;

import android.util.Log;

/**
 * SDK 日志(标签 "hz")，带上调用处的类、方法和行号。
 */
public class YDLogger {
    private static final String TAG = "hz";

    /** 记一条消息，前面加上调用处 */
    public static void self(String msg) {
        Log.e(TAG, caller() + " " + msg);
    }

    /** 记下调用处，用于跟踪调用流程 */
    public static void traceLogging() {
        Log.e(TAG, "trace: " + caller());
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0: caller(), 1: self/traceLogging, 2: 调用处
        if (stack.length > 2) {
            StackTraceElement e = stack[2];
            String cls = e.getClassName();
            return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
        }
        // An empty prefix is used when the stack is too short to reach the caller.
        return "";
    }
}
