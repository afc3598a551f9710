/*
 * A multipart/form-data body: each part's params become form fields named after the part, and a
 * File value is sent as a file field (filename = its param name) with the part's content type.
 */
package app.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Builds the whole multipart payload on the first writeTo and caches it in bytes, so later writes
 * and length queries reuse the same bytes. RequestBody does the actual writing, and the Builder's
 * random boundary appears both in the Content-Type and between the sections.
 */
public class MultipartBody extends RequestBody {
    private final List<Part> parts;
    private final String boundary;

    public MultipartBody(Builder builder) {
        super(builder);
        parts = builder.parts;
        boundary = builder.boundary;
    }

    @Override
    public void writeTo(OutputStream outputStream, boolean close) throws IOException {
        // The payload is built only while bytes is null; if reading a file throws, bytes stays
        // null and the next call starts over.
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Part part : parts) {
                Map<String, Object> fields = part.body.params;
                // A part without params adds no section at all.
                if (fields == null) {
                    continue;
                }
                for (Map.Entry<String, Object> field : fields.entrySet()) {
                    boolean isFile = field.getValue() instanceof File;
                    // Each field gets its own section, named after the part rather than the map
                    // key; for example, part "img" with {"a.png": File} gives name="img";
                    // filename="a.png".
                    StringBuilder head = new StringBuilder("--").append(boundary)
                            .append("\r\nContent-Disposition: form-data; name=\"").append(part.name).append('"');
                    if (isFile) {
                        head.append("; filename=\"").append(field.getKey()).append('"');
                    }
                    if (part.body.contentType != null) {
                        head.append("\r\nContent-Type: ").append(part.body.contentType);
                    }
                    out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
                    // A File is read whole into memory; any other value, null included, is written
                    // as its String.valueOf text.
                    out.write(isFile ? Files.readAllBytes(((File) field.getValue()).toPath())
                            : String.valueOf(field.getValue()).getBytes(StandardCharsets.UTF_8));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
            }
            // The closing delimiter is written even with no parts, so an empty body is just
            // "--boundary--" plus CRLF.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            bytes = out.toByteArray();
        }
        super.writeTo(outputStream, close);
    }

    public static class Builder extends RequestBody.Builder {
        public List<Part> parts = new ArrayList<>();
        /**
         * Each builder gets a fresh random UUID, which its constructor puts into the content type
         * at once.
         */
        final String boundary = UUID.randomUUID().toString();

        public Builder() {
            contentType("multipart/form-data; boundary=" + boundary);
        }

        @Override
        public RequestBody build() {
            return new MultipartBody(this);
        }
    }

    public static class Part {
        public final String name;
        public final RequestBody body;

        public Part(String name, RequestBody body) {
            this.name = name;
            this.body = body;
        }
    }
}
