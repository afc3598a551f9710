/*
 * Serializes params to JSON and sends it as UTF-8 bytes; the nested builder presets the JSON
 * content type.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import json.Json;

public class JsonBody extends RequestBody {

    public JsonBody(Builder builder) {
        super(builder);
    }

    @Override
    public void writeTo(OutputStream outputStream, boolean close) throws IOException {
        // Null or empty params leave content and bytes unset, and super is not called, so nothing
        // is written.
        if (params == null || params.isEmpty()) {
            return;
        }
        // content and bytes are rebuilt on every call, so later changes to params are picked up.
        content = Json.toJson(params);
        bytes = content.getBytes(StandardCharsets.UTF_8);
        super.writeTo(outputStream, close);
    }

    public static class Builder extends RequestBody.Builder {

        public Builder() {
            contentType("application/json; charset=utf-8");
        }

        @Override
        public RequestBody build() {
            return new JsonBody(this);
        }
    }

}
