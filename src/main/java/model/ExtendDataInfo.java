/*
 * A role event as the game sends it to submitExtendData, read from its JSON by Gson; the keys are
 * the field names, and a key the game leaves out keeps the field's default.
 */
package model;

import com.google.gson.Gson;

public class ExtendDataInfo {
    public String serverId = "", serverName = "", roleId = "", roleName = "", roleLevel = "", roleBalance = "";
    public String partyRoleId = "", vipLevel = "", roleGender = "", partyName = "", professionId = "";
    public String profession = "", rolePower = "";
    /** The game's role event (2 create, 3 enter, 4 level up); submitExtendData maps it to the SDK's name. */
    public int eventType;

    /** Throws JsonSyntaxException when the text is not a JSON object of these fields. */
    public static ExtendDataInfo parse(String json) {
        return new Gson().fromJson(json, ExtendDataInfo.class);
    }
}
