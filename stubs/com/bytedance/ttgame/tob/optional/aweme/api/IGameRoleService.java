/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): the role report service.
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;

public interface IGameRoleService {
    void reportGameRole(String accountId, GameAccountRole role, IGameRoleReportResult result);
}
