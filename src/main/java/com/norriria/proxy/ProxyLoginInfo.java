/*
 * The login page's result: its JSON, which carries "uid" and optionally a "badge" object.
 */
package com.norriria.proxy;

import org.json.JSONObject;

public class ProxyLoginInfo {
    private final JSONObject ext;

    public ProxyLoginInfo(JSONObject ext) {
        this.ext = ext;
    }

    public JSONObject getExt() {
        return ext;
    }
}
