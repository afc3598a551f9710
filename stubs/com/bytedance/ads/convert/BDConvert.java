/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK's entry point (not available here).
 * init keeps the configuration and reports success to its lifecycle callback; ConvertReportHelper
 * sends events through it, writing them to the log (tag BDConvert) and reporting each send to the
 * callback.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;

import java.util.UUID;

public final class BDConvert {
    public static final BDConvert INSTANCE = new BDConvert();
    private static final String TAG = "BDConvert";
    private volatile BDConvertConfig config;

    private BDConvert() {
    }

    public void init(Context context, BDConvertConfig convertConfig, Activity activity) {
        config = convertConfig;
        Log.i(TAG, "init");
        BDConvertLifecycleCallback callback = convertConfig.getLifecycleCallback();
        if (callback != null) callback.onInitSuccess();
    }

    /**
     * Used by the stand-in's ConvertReportHelper: logs the event and tells the callback whether it
     * was sent; before init the event is dropped.
     */
    public void send(String eventName, String detail) {
        BDConvertConfig current = config;
        if (current == null) {
            Log.w(TAG, "event " + eventName + " dropped: not initialized");
            return;
        }
        Log.i(TAG, "event " + eventName + " " + detail);
        BDConvertLifecycleCallback callback = current.getLifecycleCallback();
        if (callback != null) callback.onEventSendSuccess(eventName, UUID.randomUUID().toString());
    }
}
