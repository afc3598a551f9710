/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): an authorization result; a granted one carries the authorization code.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.responce;

public class AuthResponse {
    public String authCode;
    public String errorMsg;

    public AuthResponse(String authCode, String errorMsg) {
        this.authCode = authCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return authCode != null && !authCode.isEmpty();
    }

    public boolean isCancel() {
        return false;
    }
}
