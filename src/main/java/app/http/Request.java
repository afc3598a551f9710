/*
 * One HTTP request as the client sends it: the parsed URL (GET params already in its query), the
 * method, timeouts, headers, body and the client's sequence number. HttpClient fills the header map
 * from its defaults, the extra headers and the removed-header names.
 */
package app.http;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.image.util.ImageUtils;

public class Request {
    public HttpUrl url;
    public String method;
    public int connectTimeout;
    public int readTimeout;
    public Map<String, List<String>> headers;
    public RequestBody body;
    public long requestSeq;
    public List<Header> extraHeaders;
    public List<String> removedHeaders;

    public Request(Builder builder) {
        method = builder.method != null ? builder.method : "GET";
        String address = builder.url;
        // GET params go into the query string, URL-encoded.
        if ("GET".equals(method) && builder.params != null && !builder.params.isEmpty()) {
            StringBuilder sb = new StringBuilder(address).append(address.contains("?") ? "&" : "?");
            for (Map.Entry<String, Object> entry : builder.params.entrySet()) {
                sb.append(ImageUtils.urlEncode(entry.getKey())).append('=')
                        .append(ImageUtils.urlEncode(String.valueOf(entry.getValue()))).append('&');
            }
            address = sb.substring(0, sb.length() - 1);
        }
        url = HttpUrl.parse(address);
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        body = builder.body;
        extraHeaders = builder.extraHeaders;
        removedHeaders = builder.removedHeaders;
    }

    public static class Builder {
        public String url;
        public String method;
        public Map<String, Object> params;
        public int connectTimeout;
        public int readTimeout;
        public RequestBody body;
        public List<Header> extraHeaders = new ArrayList<>();
        public List<String> removedHeaders = new ArrayList<>();

        // Per-request headers, each replacing a default of the same name; null adds none.
        public Builder headers(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    extraHeaders.add(new Header(entry.getKey(), entry.getValue(), true));
                }
            }
            return this;
        }

        // Leaves the named client default header (the SDK's "device" header) off this request,
        // as the uploads to pre-signed storage URLs need.
        public Builder addRsaHeader(String name) {
            removedHeaders.add(name);
            return this;
        }

        public Builder post(RequestBody body) {
            method = "POST";
            this.body = body;
            return this;
        }

        public Builder put(RequestBody body) {
            method = "PUT";
            this.body = body;
            return this;
        }
    }
}
