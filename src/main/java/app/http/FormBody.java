/*
 * Encodes params as an application/x-www-form-urlencoded string and stores it as UTF-8 bytes; the
 * nested builder presets that content type.
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.image.util.ImageUtils;

public class FormBody extends RequestBody {

    public FormBody(Builder builder) {
        super(builder);
    }

    @Override
    public void writeTo(OutputStream outputStream, boolean close) throws IOException {
        // Null or empty params leave content and bytes unset, and nothing is written.
        if (params == null || params.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Pairs follow the map's iteration order and are joined by "&", so two entries give
        // key=value&key=value with no trailing separator.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            sb.append(ImageUtils.urlEncode(entry.getKey()));
            sb.append("=");
            // Keys and String values are URL-encoded; any other value is appended through its
            // toString without encoding.
            if (entry.getValue() instanceof String) {
                sb.append(ImageUtils.urlEncode((String) entry.getValue()));
            } else {
                sb.append(entry.getValue());
            }
            first = false;
        }
        content = sb.toString();
        bytes = content.getBytes(StandardCharsets.UTF_8);
        super.writeTo(outputStream, close);
    }

    public static class Builder extends RequestBody.Builder {

        public Builder() {
            contentType("application/x-www-form-urlencoded");
        }

        @Override
        public RequestBody build() {
            return new FormBody(this);
        }
    }

}
