package com.sybevio.app.sdk.framework;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享：把JSON中的文字（text，可带标题title）交给系统分享面板
 */
public class PoolSdkShare {

    /**
     * callbackFunction is the game's id for this share request; the system share sheet reports
     * no result, so it is only logged.
     */
    public static void openShareSDK(Activity activity, String jsonString, int callbackFunction) {
        JSONObject json;
        try {
            // A null, empty or malformed string ends here with a log line and no share sheet.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            PoolSdkLog.logError("share json error: " + jsonString, e);
            return;
        }
        // optString gives "" for a missing key, so subject and text are never null.
        String title = json.optString("title");
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, json.optString("text"));
        PoolSdkLog.logInfo("open share, callback " + callbackFunction);
        // An empty or missing title gives the chooser a fixed heading instead.
        activity.startActivity(Intent.createChooser(send, title.length() > 0 ? title : "分享"));
    }
}
