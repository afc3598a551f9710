/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the init callback.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
