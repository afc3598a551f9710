package app.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import app.image.util.ImageUtils;

/**
 * When LogConfig.enabled is set, logs the request line, headers and body, then the response status
 * and body, each line tagged with the request's sequence number. Otherwise it passes the request
 * straight on.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Works only with a RealChain; any other Chain implementation fails this cast.
        RealChain realChain = (RealChain) chain;
        Request request = realChain.request;
        if (!LogConfig.enabled) {
            return realChain.proceed(request);
        }
        String url = request.url.url;
        String method = request.method;
        long requestSeq = request.requestSeq;
        ImageUtils.logHttp("[" + requestSeq + "] --> " + method + " " + url);
        Map<String, List<String>> headers = request.headers;
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                // List.toString gives "[a, b]", and the brackets are stripped so the header logs
                // as "a, b".
                if (value.startsWith("[") && value.endsWith("]")) {
                    value = value.substring(value.indexOf("[") + 1, value.lastIndexOf("]"));
                }
                ImageUtils.logHttp("[" + requestSeq + "] " + key + ": " + value);
            }
        }
        RequestBody body = request.body;
        if (body != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("[").append(requestSeq).append("] ");


            // bytes may still be null, so writing to a null stream builds them. With empty params
            // they stay null, and the line logs "null".
            if (body.bytes == null) {
                try {
                    body.writeTo(null, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (body.bytes != null && body.content == null) {
                // 2 * 1024 * 1024 is 2097152 bytes; anything larger is replaced by a placeholder.
                // The result is stored on the body itself and is reused on later logging.
                if (body.bytes.length <= 2 * 1024 * 1024) {
                    body.content = new String(body.bytes, StandardCharsets.UTF_8);
                } else {
                    body.content = "request body is more than 2M";
                }
            }
            sb.append(body.content);
            ImageUtils.logHttp(sb.toString());
        }


        Response response;
        // The failure is logged and then rethrown, so the caller still receives the exception.
        try {
            response = ((RealChain) chain).proceed(request);
        } catch (Exception e) {
            ImageUtils.logHttp("[" + requestSeq + "] <-- HTTP FAILED: " + e);
            throw e;
        }

        ImageUtils.logHttp("[" + requestSeq + "] <-- " + response.code + " " + response.message + " " + url);
        if (!ImageUtils.isEmptyString(response.body)) {
            ImageUtils.logHttp("[" + requestSeq + "] " + response.body);
        }
        ImageUtils.logHttp("[" + request.requestSeq + "] <-- END HTTP");
        return response;
    }
}
