/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the Douyin authorization service.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import android.app.Activity;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IDouYinAuthInfoDelegate;

public interface IAwemeService {
    void setDouYinAuthInfoDelegate(IDouYinAuthInfoDelegate delegate);

    /**
     * Returns 1 when authorization is unavailable; otherwise the callback hears the result.
     */
    int authorize(Activity activity, String scope, AwemeAuthCallback callback);

    void clearDouYinAuthInfo();
}
