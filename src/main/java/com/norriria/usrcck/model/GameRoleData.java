/*
 * The game's role as the host activity fills it in for a role upload or a recharge; the SDK side
 * maps it onto a ProxyRole. Every field is text; eventName tells the event.
 */
package com.norriria.usrcck.model;

/**
 * Instances are mutable, and UserInfoCenter.setGameRoleData keeps the object it is given, so
 * changing a field after handing the role over also changes the role held there.
 */
public class GameRoleData {
    /**
     * Each field is null until its setter runs; no setter checks, trims or converts its value, so
     * empty text and null pass through unchanged.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Numeric-looking values such as level, balance, power and VIP level are stored as text, and
     * this class never parses them, so non-numeric text is accepted as is.
     */
    private String roleLevel;
    private String roleBalance;
    private String partyRoleId;
    private String rolePower;
    private String vipLevel;
    private String roleGender;
    private String partyName;
    private String professionId;
    private String profession;
    /**
     * The friend list is one string; whatever list format it holds is the caller's encoding and is
     * not split here.
     */
    private String friendList;
    private String eventName;

    /**
     * Each setter replaces the whole value; calling one twice keeps only the last value.
     */
    public String getServerId() { return serverId; }
    public void setServerId(String value) { serverId = value; }
    public String getServerName() { return serverName; }
    public void setServerName(String value) { serverName = value; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String value) { roleId = value; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String value) { roleName = value; }
    public String getRoleLevel() { return roleLevel; }
    public void setRoleLevel(String value) { roleLevel = value; }
    public String getRoleBalance() { return roleBalance; }
    public void setRoleBalance(String value) { roleBalance = value; }
    public String getPartyRoleId() { return partyRoleId; }
    public void setPartyRoleId(String value) { partyRoleId = value; }
    public String getRolePower() { return rolePower; }
    public void setRolePower(String value) { rolePower = value; }
    public String getVipLevel() { return vipLevel; }
    public void setVipLevel(String value) { vipLevel = value; }
    public String getRoleGender() { return roleGender; }
    public void setRoleGender(String value) { roleGender = value; }
    public String getPartyName() { return partyName; }
    public void setPartyName(String value) { partyName = value; }
    public String getProfessionId() { return professionId; }
    public void setProfessionId(String value) { professionId = value; }
    public void setProfession(String value) { profession = value; }
    public String getFriendList() { return friendList; }
    public void setFriendList(String value) { friendList = value; }
    public String getEventName() { return eventName; }
    public void setEventName(String value) { eventName = value; }
}
