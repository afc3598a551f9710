/*
 * A role event as the game sends it to submitExtendData, parsed from its JSON; the keys are the
 * field names.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendDataInfo {
    public String serverId, serverName, roleId, roleName, roleLevel, roleBalance, partyRoleId;
    public String vipLevel, roleGender, partyName, professionId, profession, rolePower;
    /** The game's role event (2 create, 3 enter, 4 level up); submitExtendData maps it to the SDK's name. */
    public int eventType;

    /** Throws IllegalArgumentException when the text is not a JSON object. */
    public static ExtendDataInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            ExtendDataInfo d = new ExtendDataInfo();
            d.serverId = o.optString("serverId");
            d.serverName = o.optString("serverName");
            d.roleId = o.optString("roleId");
            d.roleName = o.optString("roleName");
            d.roleLevel = o.optString("roleLevel");
            d.roleBalance = o.optString("roleBalance");
            d.partyRoleId = o.optString("partyRoleId");
            d.vipLevel = o.optString("vipLevel");
            d.roleGender = o.optString("roleGender");
            d.partyName = o.optString("partyName");
            d.professionId = o.optString("professionId");
            d.profession = o.optString("profession");
            d.rolePower = o.optString("rolePower");
            d.eventType = o.optInt("eventType");
            return d;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
