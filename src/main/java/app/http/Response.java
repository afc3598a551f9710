/*
 * What ConnectInterceptor read back: status code and message, header fields and the body text.
 */
package app.http;

import java.util.List;
import java.util.Map;

public class Response {
    public int code;
    public String message;
    public Map<String, List<String>> headers;
    public String body;
}
