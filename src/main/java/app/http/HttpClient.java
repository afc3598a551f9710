/*
 * Prepares each request and queues it for execution. The constructor copies the options, turns
 * zero timeouts into 10000 ms and sets the process-wide logging switch. execute works on one
 * request in a fixed order: it stamps a sequence number, fills in the timeouts, and gives the
 * request its own deep copy of the default headers. It then applies extra headers, removals, a
 * keep-alive default and the body's type and length, and finally hands the request to a
 * RequestTask.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import app.image.util.ImageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class HttpClient {

    /**
     * Bound to the main looper, so anything posted through it runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static class Options {
        public int connectTimeout = 0;
        public int readTimeout = 0;
        public Map<String, List<String>> headers;
        public boolean logging = false;
        public List<Interceptor> interceptors;
    }


    public Dispatcher dispatcher;

    public AtomicLong requestSeq;
    /**
     * 连接超时
     */
    public int connectTimeout;
    /**
     * 读取超时
     */
    public int readTimeout;
    /**
     * 默认请求头
     */
    public Map<String, List<String>> headers;

    public List<Interceptor> interceptors;

    /**
     * Only zero counts as unset: connectTimeout 0 becomes 10000, while a negative value is kept as
     * given.
     */
    public HttpClient(Options options) {
        this.connectTimeout = options.connectTimeout;
        if (connectTimeout == 0) {
            connectTimeout = 10000;
        }
        this.readTimeout = options.readTimeout;
        if (readTimeout == 0) {
            readTimeout = 10000;
        }
        // The switch is static, so the most recently built client decides logging for every client
        // in the process.
        LogConfig.enabled = options.logging;
        this.headers = options.headers;
        this.interceptors = options.interceptors;
        requestSeq = new AtomicLong();
    }

    public void execute(Request request, Callback callback) {
        if (dispatcher == null) {
            dispatcher = new Dispatcher();
        }
        // getAndIncrement is atomic, so concurrent calls get distinct numbers: 0 for the first
        // request, then 1, and so on.
        request.requestSeq = requestSeq.getAndIncrement();
        // Any per-request value of zero or below falls back to the client's value, so both 0 and
        // -1 use 10000 by default.
        if (request.connectTimeout <= 0) {
            request.connectTimeout = this.connectTimeout;
        }
        if (request.readTimeout <= 0) {
            request.readTimeout = this.readTimeout;
        }

        // The shared defaults are serialized and read back, so later edits to request.headers
        // never touch this.headers. If copying fails, dest stays null, and request.headers is
        // still replaced, dropping any headers set earlier.
        if (headers != null && !headers.isEmpty()) {
            Map<String, List<String>> dest = null;
            ObjectOutputStream outputStream = null;
            ObjectInputStream inputStream = null;
            try {
                //序列化,深拷贝
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                outputStream = new ObjectOutputStream(byteArrayOutputStream);
                outputStream.writeObject(this.headers);
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                inputStream = new ObjectInputStream(byteArrayInputStream);
                dest = (Map<String, List<String>>) inputStream.readObject();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            request.headers = dest;
        }
        // Extra headers are applied after the defaults, so they can add values to a default name
        // or, with overwrite, replace it.
        if (request.extraHeaders != null && !request.extraHeaders.isEmpty()) {
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            for (Header header : request.extraHeaders) {
                ImageUtils.addToStringListMap(request.headers, header.name, header.value, header.overwrite);
            }
        }
//        if 设置了移除列表，移除请求头中的header
        if (request.headers != null && !request.headers.isEmpty() && request.removedHeaders != null && !request.removedHeaders.isEmpty()) {
            // Removal runs after the extras, so a listed name is dropped even if an extra header
            // just added it.
            for (String header : request.removedHeaders) {
                request.headers.remove(header);
            }
        }
        // Only added when a header map exists; a request with no defaults and no extras gets no
        // Connection header.
        if (request.headers != null && request.headers.get("Connection") == null) {
            ImageUtils.addToStringListMap(request.headers, "Connection", "keep-alive", true);
        }
        if (request.body != null) {
            if (request.headers == null) {
                request.headers = new HashMap<>();
            }
            if (request.headers.get("Content-Type") == null) {
                ImageUtils.addToStringListMap(request.headers, "Content-Type", request.body.contentType, true);
            }
            if (request.headers.get("Content-Length") == null) {
                try {
                    // Minus one means the length is unknown. A write to a null stream is relied on
                    // to compute it, and if the length is still -1 afterwards, no Content-Length
                    // is added.
                    if (request.body.contentLength == -1) {
                        request.body.writeTo(null, false);
                    }
                    if (request.body.contentLength != -1) {
                        ImageUtils.addToStringListMap(request.headers, "Content-Length", String.valueOf(request.body.contentLength), true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The request is fully prepared at this point and does not change again before it is
        // queued.
        new RequestTask(this, request).enqueue(callback);
    }
}
