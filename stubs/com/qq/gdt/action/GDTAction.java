/*
 * Stand-in for the Tencent GDT action SDK's entry point (not available here): registration,
 * start and the package's channel id. Events go through ActionUtils; both write to the log (tag
 * GDTAction) instead of sending.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    static final String TAG = "GDTAction";
    static volatile boolean started;

    public static void init(Context context, String appId, String appKey, ChannelType channel, String channelId) {
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " channelId=" + channelId);
    }

    public static void start() {
        started = true;
        Log.i(TAG, "start");
    }

    /**
     * The channel id written into a channel package; this build carries none.
     */
    public static String getChannelID(Context context) {
        return "";
    }
}
