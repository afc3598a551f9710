/*
 * The last step of the chain: it never calls proceed and performs the actual exchange itself. It
 * opens the connection, applies the method, timeouts and headers, writes any body, then reads the
 * status, message, header fields and body text into a new Response. The finally block always
 * closes the streams and disconnects, and exceptions still reach the caller.
 */
package app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Sends the request over HttpURLConnection and reads the response body.
 */
public class ConnectInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = new Response();
        RealChain realChain = (RealChain) chain;
        //创建连接
        HttpURLConnection connection = null;

        //创建内容流
        BufferedReader inputStream = null;
        OutputStream outputStream = null;
        try {
            //获取到连接的通道
            Request request = realChain.request;

            connection = (HttpURLConnection) new URL(request.url.url).openConnection();
            //设置发送和发布请求
            String method = request.method;
            connection.setRequestMethod(method);
            //连接超时
            connection.setConnectTimeout(request.connectTimeout);
            //响应超时
            connection.setReadTimeout(request.readTimeout);
            //设置输入流
            connection.setDoInput(true);
            //是否允许输出
            connection.setDoOutput(!"GET".equals(method));
            // 是否可以缓存
            connection.setUseCaches("GET".equals(method));
            connection.setInstanceFollowRedirects(true);
            addHeaders(connection, request.headers);

            if (request.body != null) {
                outputStream = connection.getOutputStream();
                // The body closes the stream it was given; the finally block closes it again.
                request.body.writeTo(outputStream, true);
            }
            // Reading the status completes the exchange if the body write has not already done so.
            response.code = connection.getResponseCode();
            response.message = connection.getResponseMessage();
            response.headers = connection.getHeaderFields();
            InputStream is = null;
            // getInputStream throws for error statuses, so the error stream is read instead and
            // error bodies are still returned. If both are absent, response.body stays null.
            try {
                is = connection.getInputStream();
            } catch (Exception e) {
                //ignore e
            }
            if (is == null) {
                is = connection.getErrorStream();
            }
            if (is != null) {
                //将内容封装成为流
                inputStream = new BufferedReader(new InputStreamReader(is));
                char[] chunk = new char[4096];
                int read;
                StringBuilder sBuffer = new StringBuilder();

                //使用while循环每次读一段，行尾原样保留
                while ((read = inputStream.read(chunk)) != -1) {
                    //简单的字符串拼接
                    sBuffer.append(chunk, 0, read);

                }
                response.body = sBuffer.toString();
            }

        } finally {
            //关闭内容流
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Each value is added separately with addRequestProperty, so a name with two values is sent as
     * two entries instead of replacing one with the other.
     */
    public final void addHeaders(HttpURLConnection connection, Map<String, List<String>> headers) {
        if (headers == null || headers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            for (String value : values) {
                connection.addRequestProperty(key, value);
            }
        }
    }
}
