/*
 * The SDK's logger over android.util.Log. Debug and info lines are written only in debug mode
 * (the "debug" setting that BstConfig reads); warnings and errors always. The plugins also hand
 * the debug mode to the ad SDKs as their log switch.
 */
package com.norriria.usrcck.units;

import android.util.Log;

public class BstLog {
    private static final String DEFAULT_TAG = "BstSdk";
    private static volatile boolean debugMode;

    static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void d(String tag, String msg) {
        if (debugMode) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debugMode) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
