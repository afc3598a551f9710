/*
 * An order as the game sends it to pay, read from its JSON by Gson; the keys are the field names,
 * and a key the game leaves out keeps the field's default.
 */
package model;

import com.google.gson.Gson;

public class PayInfo {
    public String serverId = "", serverName = "", roleId = "", roleName = "", vipLevel = "", roleLevel = "";
    public String cpOrderId = "", goodsId = "", goodsName = "", goodsDesc = "", extrasParams = "";
    /** Yuan, as the game wrote it; pay parses it. */
    public String amount = "";
    public int count = 1;

    /** Throws JsonSyntaxException when the text is not a JSON object of these fields. */
    public static PayInfo parse(String json) {
        return new Gson().fromJson(json, PayInfo.class);
    }
}
