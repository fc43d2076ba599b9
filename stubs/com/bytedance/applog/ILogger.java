/*
 * Stand-in for com.bytedance.applog.ILogger of the applog (game analytics) SDK, which is not
 * served from any public repository: the log sink an app hands to InitConfig.setLogger.
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
