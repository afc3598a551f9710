/*
 * A game role as the SDK uploads and reports it. Every field is text; eventname tells the event
 * ("2" create, "1" enter the game, "3" level up).
 */
package com.norriria.proxy;

/**
 * Carries one game role's data as sixteen text fields with plain getters and setters, filled by
 * NorriRiaManager.toProxyRole and passed to BstMainManager for role uploads and orders. Numbers
 * such as level, balance or power are held as text, so the game's formatting reaches the SDK
 * unchanged.
 */
public class ProxyRole {
    /**
     * Fields stay null until set; toProxyRole sets all sixteen, so a null only appears when the
     * game's own value is null.
     */
    private String serverid;
    private String servername;
    private String roleid;
    private String rolename;
    private String rolebalance;
    private String rolelevel;
    private String viplevel;
    /**
     * toProxyRole always sets this to empty text, while partyname comes from the game.
     */
    private String partyid;
    private String partyname;
    private String rolegender;
    private String rolepower;
    private String partyroleid;
    /**
     * Like partyid, always empty text from toProxyRole, while partyroleid is copied from the game.
     */
    private String partyrolename;
    private String professionid;
    private String friendlist;
    /**
     * Holds one of the event codes named in the file header; the code is passed through as given,
     * without a check.
     */
    private String eventname;

    public String getServerid() { return serverid; }
    public void setServerid(String value) { serverid = value; }
    public String getServername() { return servername; }
    public void setServername(String value) { servername = value; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String value) { roleid = value; }
    public String getRolename() { return rolename; }
    public void setRolename(String value) { rolename = value; }
    public String getRolebalance() { return rolebalance; }
    public void setRolebalance(String value) { rolebalance = value; }
    public String getRolelevel() { return rolelevel; }
    public void setRolelevel(String value) { rolelevel = value; }
    public String getViplevel() { return viplevel; }
    public void setViplevel(String value) { viplevel = value; }
    public String getPartyid() { return partyid; }
    public void setPartyid(String value) { partyid = value; }
    public String getPartyname() { return partyname; }
    public void setPartyname(String value) { partyname = value; }
    public String getRolegender() { return rolegender; }
    public void setRolegender(String value) { rolegender = value; }
    public String getRolepower() { return rolepower; }
    public void setRolepower(String value) { rolepower = value; }
    public String getPartyroleid() { return partyroleid; }
    public void setPartyroleid(String value) { partyroleid = value; }
    public String getPartyrolename() { return partyrolename; }
    public void setPartyrolename(String value) { partyrolename = value; }
    public String getProfessionid() { return professionid; }
    public void setProfessionid(String value) { professionid = value; }
    public String getFriendlist() { return friendlist; }
    public void setFriendlist(String value) { friendlist = value; }
    public String getEventname() { return eventname; }
    public void setEventname(String value) { eventname = value; }
}
