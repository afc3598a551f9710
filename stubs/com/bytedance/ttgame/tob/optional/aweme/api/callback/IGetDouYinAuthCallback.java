/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the answer of the credentials provider.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

public interface IGetDouYinAuthCallback {
    void onSuccess(DouYinAuthInfo info);

    void onFailed(int code, String msg);
}
