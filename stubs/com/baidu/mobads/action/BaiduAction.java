/*
 * Stand-in for the Baidu marketing action SDK (not available here): the calls the Baidu plugin
 * makes. It keeps the app registration and writes each action it would send to the log (tag
 * BaiduAction); nothing leaves the device.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static final String TAG = "BaiduAction";
    private static long appId;

    public static void setPrintLog(boolean printLog) {
        Log.i(TAG, "printLog=" + printLog);
    }

    public static void init(Context context, long id, String key) {
        appId = id;
        Log.i(TAG, "init appId=" + id);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "activateInterval=" + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "privacyStatus=" + status);
    }

    public static void logAction(String action) {
        logAction(action, null);
    }

    public static void logAction(String action, JSONObject params) {
        if (appId == 0) throw new IllegalStateException("BaiduAction not initialized");
        Log.i(TAG, "action " + action + (params == null ? "" : " " + params));
    }
}
