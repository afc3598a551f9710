/*
 * Blocking HTTP form posts to the SDK server. PostForm sends a UTF-8 form and returns the body of
 * a 2xx reply, or "" on any failure; it never throws. postJson does the same post and keeps the
 * HTTP code with the body parsed as a JSON object, for the listeners of the init and login
 * requests.
 */
package com.norriria.usrcck.units;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

public class HttpUnit {
    private static final String TAG = "HttpUnit";
    private static final int TIMEOUT_MS = 10000;

    public interface HttpJsonResponseListener {
        void onResponse(HttpJsonResponse response);
    }

    /**
     * code is the HTTP status (0 when no reply came); data is the body as a JSON object, or null
     * when the body is not one.
     */
    public static class HttpJsonResponse {
        public int code;
        public JSONObject data;
    }

    public static String PostForm(String url, Map<String, String> params) {
        HttpJsonResponse response = new HttpJsonResponse();
        String body = post(url, params, response);
        return response.code >= 200 && response.code < 300 ? body : "";
    }

    public static HttpJsonResponse postJson(String url, Map<String, String> params) {
        HttpJsonResponse response = new HttpJsonResponse();
        String body = post(url, params, response);
        try {
            response.data = new JSONObject(body);
        } catch (Exception e) {
            BstLog.w(TAG, "reply is not a JSON object, url:" + url + ", code:" + response.code);
        }
        return response;
    }

    /**
     * Posts the form and returns the body ("" on failure), writing the HTTP code into response.
     */
    private static String post(String url, Map<String, String> params, HttpJsonResponse response) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            response.code = connection.getResponseCode();
            InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return "";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream stream = in) {
                byte[] buffer = new byte[4096];
                for (int n; (n = stream.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            BstLog.e(TAG, "post failed, url:" + url, e);
            return "";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
