/*
 * Builds analytics events as string maps and posts them as forms on one background thread. Each
 * event carries shared fields such as config names, open id, device id, network, version, screen
 * size and time. Events reported before activeHandler wait in a list, and activeHandler creates
 * the thread and replays them in order. Both paths share the class lock, and the target URL is
 * read from config when each event is sent.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 数据上报：事件以表单POST发往配置中的 reporturl，在后台线程依次发送。
 * activeHandler 之前的事件先排队，激活后补发。
 */
public class PoolReport {
    /** 登录验真返回的用户唯一标识 */
    public static String open_id = "";
    public static final String ENTERGAME = "enterGame";
    public static final String ROLE_UPGRADE = "roleUpgrade";

    /**
     * Null means not active yet, so report queues events instead of sending them.
     */
    private static ExecutorService sender;
    /**
     * Guarded by the class lock. It grows without limit if activeHandler never runs.
     */
    private static final List<HashMap<String, String>> pending = new ArrayList<HashMap<String, String>>();

    /**
     * Starts the sending thread once and sends the events queued before it.
     */
    public static synchronized void activeHandler() {
        // Later calls reuse the executor, and the replay loop then finds the list empty.
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "pool_report");
                    // A daemon thread, so pending sends do not keep the process alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        // The single-thread executor keeps replayed events in their original order, ahead of
        // anything reported later.
        for (HashMap<String, String> params : pending) {
            send(params);
        }
        pending.clear();
    }

    public static void reportEventWithEventType(String eventType) {
        report(event(eventType));
    }

    public static void reportOpenSDK() {
        HashMap<String, String> params = event("openSDK");
        params.put("build3", getBuildInfo3());
        report(params);
    }

    /** type is "login_check" or "create_order" */
    public static void reportLoginCheckOrCreateOrderFailed(String type, String msg) {
        // For example, type login_check gives event login_check_failed. A null msg is sent as an
        // empty message.
        HashMap<String, String> params = event(type + "_failed");
        params.put("message", msg == null ? "" : msg);
        report(params);
    }

    public static void reportRoleDataEvent(String type, String roleId, String roleName, int roleLevel,
                                           String serverId, String serverName) {
        HashMap<String, String> params = event(type);
        // These values are not checked for null; reportPost sends a null value as an empty field.
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", String.valueOf(roleLevel));
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        report(params);
    }

    public static void reportChat(String channel, String assistType, String paramCustom, String chatContent,
                                  int reportType, String voiceDesc, String toUserIds) {
        HashMap<String, String> params = event("chat");
        params.put("channel", channel);
        params.put("assistType", assistType);
        params.put("custom", paramCustom);
        params.put("content", chatContent);
        params.put("reportType", String.valueOf(reportType));
        params.put("voiceDesc", voiceDesc);
        params.put("toUserIds", toUserIds);
        report(params);
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" without a connection */
    public static String GetNetworkType() {
        // Returns an empty string when no context is set, which is distinct from NONE, meaning no
        // active connection.
        Context context = PoolSdkHelper.context;
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /** 游戏的版本名 */
    public static String getVersion() {
        Context context = PoolSdkHelper.context;
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 宽*高，单位像素 */
    public static String getPhoneResolution() {
        Context context = PoolSdkHelper.context;
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, a screen 1080 pixels wide and 2340 high gives 1080*2340. The current
        // orientation decides which number comes first.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** 厂商与机型 */
    public static String getBuildInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 系统版本 */
    public static String getBuildInfo3() {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }

    /** The facts every event carries. */
    private static HashMap<String, String> event(String eventType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("event", eventType);
        // Missing config keys become empty strings, so every event carries all of these keys.
        params.put("gameSimpleName", orEmpty(PoolSdkConfig.getConfigByKey("gamesimplename")));
        params.put("sdkSimpleName", orEmpty(PoolSdkConfig.getConfigByKey("sdksimplename")));
        params.put("sdkVersionCode", orEmpty(PoolSdkConfig.getConfigByKey("sdkversioncode")));
        params.put("openId", orEmpty(open_id));
        Context context = PoolSdkHelper.context;
        // Installation's stored id. It is empty when there is no context or the id file could not
        // be read.
        params.put("deviceId", context == null ? "" : orEmpty(Installation.reportDeviceId(context)));
        params.put("network", GetNetworkType());
        params.put("version", orEmpty(getVersion()));
        params.put("resolution", getPhoneResolution());
        params.put("build", getBuildInfo());
        // Stamped when the event is built, so a queued event keeps its original time after replay.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * Shares the class lock with activeHandler, so an event cannot slip into pending after the
     * replay loop has drained it.
     */
    private static synchronized void report(HashMap<String, String> params) {
        if (sender == null) {
            pending.add(params);
        } else {
            send(params);
        }
    }

    private static void send(final HashMap<String, String> params) {
        // Read at send time, so a queued event uses the URL configured when activation happens.
        final String url = PoolSdkConfig.getConfigByKey("reporturl");
        // A null or empty URL drops the event with a log line; the event is not queued again.
        if (url == null || url.length() == 0) {
            PoolSdkLog.logError("no reporturl, event dropped: " + params.get("event"));
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-2xx reply throws inside reportPost and, like a network error, is only
                    // logged, with no retry.
                    OkHttpClientManager.getInstance().reportPost(url, params);
                } catch (Exception e) {
                    PoolSdkLog.logError("report " + params.get("event") + " failed: " + e);
                }
            }
        });
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
