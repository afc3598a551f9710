/*
 * Writes a map as JSON text through Gson; Object[] values become arrays.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public final class Json {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    public static String toJson(Map<String, Object> map) {
        return GSON.toJson(map);
    }
}
