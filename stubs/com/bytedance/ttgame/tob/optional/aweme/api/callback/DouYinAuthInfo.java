/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the Douyin credentials the game hands the SDK (access token and authorization code).
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

public class DouYinAuthInfo {
    public final String accessToken;
    public final String code;

    public DouYinAuthInfo(String accessToken, String code) {
        this.accessToken = accessToken;
        this.code = code;
    }
}
