/*
 * Stand-in for the ByteDance game SDK (GBCommonSDK, Douyin small-handle) (not available here): a role as the role report service takes it (role id, name, level, server id, server name, one more text field, extra JSON).
 */
package com.bytedance.ttgame.tob.optional.aweme.api;

import org.json.JSONObject;

import java.util.Arrays;

public class GameAccountRole {
    private final String[] fields;
    private final JSONObject extra;

    public GameAccountRole(String roleId, String roleName, String roleLevel, String serverId,
                           String serverName, String other, JSONObject extra) {
        this.fields = new String[]{roleId, roleName, roleLevel, serverId, serverName, other};
        this.extra = extra;
    }

    @Override
    public String toString() {
        return Arrays.toString(fields) + extra;
    }
}
