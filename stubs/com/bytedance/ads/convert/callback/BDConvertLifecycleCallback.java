/*
 * Stand-in for the ByteDance (Ocean Engine) conversion SDK's lifecycle callback (not available
 * here): init and event-send outcomes that the Juliang plugin listens to.
 */
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onEventSendSuccess(String eventName, String uuid);

    void onEventSendFailure(String eventName, int errCode, String uuid, Throwable throwable);

    void onInitSuccess();

    void onInitFailure(int errCode, Throwable throwable);

    void onOtherError(int cmd, Throwable throwable);
}
