/*
 * An order as the game sends it to pay, parsed from its JSON; the keys are the field names.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {
    public String serverId, serverName, roleId, roleName, vipLevel, roleLevel;
    public String cpOrderId, goodsId, goodsName, goodsDesc, extrasParams;
    /** Yuan, as the game wrote it; pay parses it. */
    public String amount;
    public int count;

    /** Throws IllegalArgumentException when the text is not a JSON object. */
    public static PayInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            PayInfo p = new PayInfo();
            p.serverId = o.optString("serverId");
            p.serverName = o.optString("serverName");
            p.roleId = o.optString("roleId");
            p.roleName = o.optString("roleName");
            p.vipLevel = o.optString("vipLevel");
            p.roleLevel = o.optString("roleLevel");
            p.cpOrderId = o.optString("cpOrderId");
            p.goodsId = o.optString("goodsId");
            p.goodsName = o.optString("goodsName");
            p.goodsDesc = o.optString("goodsDesc");
            p.extrasParams = o.optString("extrasParams");
            p.amount = o.optString("amount");
            p.count = o.optInt("count", 1);
            return p;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
