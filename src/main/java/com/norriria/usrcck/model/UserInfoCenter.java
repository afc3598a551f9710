/*
 * Process-wide holder of the logged-in SDK user and the game's current role; a logout sets both
 * to null.
 */
package com.norriria.usrcck.model;

public class UserInfoCenter {
    private static final UserInfoCenter INSTANCE = new UserInfoCenter();

    private volatile SdkUserInfo sdkUserInfo;
    private volatile GameRoleData gameRoleData;

    public static UserInfoCenter getInstance() {
        return INSTANCE;
    }

    public SdkUserInfo getSdkUserInfo() { return sdkUserInfo; }
    public void setSdkUserInfo(SdkUserInfo value) { sdkUserInfo = value; }
    public void setGameRoleData(GameRoleData value) { gameRoleData = value; }
}
