/*
 * The host's log: every line goes to the Android log under one tag.
 */
package utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "mu712";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
