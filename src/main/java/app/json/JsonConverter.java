/*
 * Turns a bean into JSON text through Gson, keys named by the beans' annotations.
 */
package app.json;

import com.google.gson.Gson;

public final class JsonConverter {
    private static final Gson GSON = new Gson();

    private JsonConverter() {
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
