/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK's configuration (not available here):
 * the log switch and the lifecycle callback the Juliang plugin sets.
 */
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public class BDConvertConfig {
    private BDConvertLifecycleCallback lifecycleCallback;

    public void setEnableLog(boolean enableLog) {
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    /**
     * Read by the stand-in's own BDConvert.
     */
    public BDConvertLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }
}
