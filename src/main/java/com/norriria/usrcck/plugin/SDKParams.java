/*
 * A channel plugin's settings from the "plugin" object of bst_params.json.
 */
package com.norriria.usrcck.plugin;

import org.json.JSONObject;

public class SDKParams {
    public String tag;
    public String appId;
    public String appName;
    public String appKey;
    public JSONObject expand;
}
