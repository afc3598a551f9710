/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the outcome of a role report.
 */
package com.bytedance.ttgame.tob.optional.aweme.api.callback;

public interface IGameRoleReportResult {
    void onSuccess();

    void onFailed(int code, String msg);
}
