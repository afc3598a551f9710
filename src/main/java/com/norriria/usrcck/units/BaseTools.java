/*
 * Small JSON helpers: a JSON object's top-level members as a map, and a member's text with a
 * default when it is missing or null.
 */
package com.norriria.usrcck.units;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BaseTools {
    /**
     * Top-level members of the JSON object text; an empty map when the text is empty or not an
     * object.
     */
    public static Map<String, Object> jsonToMap(String json) {
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            BstLog.e("BaseTools", "jsonToMap error", e);
        }
        return map;
    }

    public static String get_json_value(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optString(key, defaultValue);
    }
}
