/*
 * Stand-in for the trading backend (not available here), serving HTTP on loopback only. Every
 * request is kept for requests(): method, path, raw query, headers, body and the reply. Each one is answered
 * with the {code, msg, data} envelope that the SDK reads. Real replies carry their data
 * RSA-encrypted with a private key that the project does not hold. So this server neither reads the
 * rsa_params it gets nor encrypts: it answers data that the SDK passes through unchanged, as the
 * endpoint's data type suggests. The boolean checks (onlineCheck, userInfo, authCheck) get true,
 * the lists get [], the upload-URL request an empty string, the others {}. PUTs to /oss/
 * (pre-signed storage uploads) get an empty 200. failWith(status) makes every request answer that
 * status until failWith(0); answerCode(code, msg) makes every reply an envelope of that code and
 * message without data (an error reply, or with 200 a reply without data) until answerCode(0, null).
 * Start with start(), read the address with getBaseUrl(), end with stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TradingServer {

    /**
     * One request as it came in, with the body it was answered.
     */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;
        public final String reply;

        Received(String method, String path, String query, Map<String, List<String>> headers, String body,
                 String reply) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.reply = reply;
        }
    }

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private volatile int failStatus;
    private volatile int replyCode;
    private volatile String replyMsg;
    private HttpServer server;

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The address to give the SDK as its host, e.g. http://127.0.0.1:40123.
     */
    public String getBaseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public List<Received> requests() {
        return new ArrayList<>(received);
    }

    /**
     * Answers every request with this HTTP status (e.g. 503) from now on; 0 answers normally again.
     */
    public void failWith(int status) {
        failStatus = status;
    }

    /**
     * Answers every request with {"code":code,"msg":msg} and no data from now on; 0 answers normally again.
     */
    public void answerCode(int code, String msg) {
        replyMsg = msg;
        replyCode = code;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = failStatus;
        String reply;
        if (status != 0) {
            reply = "stand-in failure " + status;
        } else if ("PUT".equals(method) && path.startsWith("/oss/")) {
            status = 200;
            reply = "";
        } else if (replyCode != 0) {
            status = 200;
            reply = "{\"code\":" + replyCode + ",\"msg\":" + quote(replyMsg) + "}";
        } else {
            status = 200;
            reply = "{\"code\":200,\"msg\":\"success\",\"data\":" + dataFor(path) + "}";
        }
        received.add(new Received(method, path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body, reply));
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String dataFor(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "onlineCheck":
            case "userInfo":
            case "authCheck":
                return "true";
            case "generatePreSignedUrl":
                return "\"\"";
            case "coinType":
            case "passwordLogin":
            case "product":
                return "[]";
            default:
                return name.endsWith("List") ? "[]" : "{}";
        }
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
