/*
 * A request body of raw bytes with its content type; subclasses build the bytes from params.
 * writeTo with a null stream only fills bytes and contentLength (-1 while unknown).
 */
package app.http;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestBody {
    public Map<String, Object> params;
    public String content;
    public byte[] bytes;
    public String contentType;
    public long contentLength = -1;

    public RequestBody(Builder builder) {
        params = builder.params;
        bytes = builder.content;
        contentType = builder.mediaType;
        if (bytes != null) {
            contentLength = bytes.length;
        }
    }

    public void writeTo(OutputStream outputStream, boolean close) throws IOException {
        if (bytes != null) {
            contentLength = bytes.length;
        }
        if (outputStream == null) {
            return;
        }
        if (bytes != null) {
            outputStream.write(bytes);
        }
        outputStream.flush();
        if (close) {
            outputStream.close();
        }
    }

    public static class Builder {
        public String mediaType;
        public byte[] content;
        public Map<String, Object> params;

        public Builder contentType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        // Adds one param; a File value is sent as the file's bytes by a multipart body.
        public Builder add(String name, Object value) {
            if (params == null) {
                params = new LinkedHashMap<>();
            }
            params.put(name, value);
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }
}
