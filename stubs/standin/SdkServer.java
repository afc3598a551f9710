/*
 * Stand-in for the user SDK's server (not available here), serving on loopback only. HTTP (paths
 * under getDomain()): the init request (its reply names the float-ball images, served here too,
 * the TCP port, the login gate and the engine id, the system property standin.engineid, default
 * "0"), the plugin login (trades an authorization code for an access
 * token), the role upload (checks the app id and, with the gate on, the caller's TCP session),
 * the order query (a billing check: every order reads as unpaid) and the ad callbacks. TCP: the
 * newline-JSON session protocol (connected, init, ping, logout), with pushes sent by push().
 * Every form it receives is kept for requests(). Start with start(), end with stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONObject;

public class SdkServer {
    private final String appId;
    private final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private final List<String> tcpLines = new CopyOnWriteArrayList<>();
    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> payStarts = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private HttpServer http;
    private ServerSocket tcp;

    /**
     * Serves the app with this id; init and TCP requests for another id are refused.
     */
    public SdkServer(String appId) {
        this.appId = appId;
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/controller/", this::handleForm);
        http.createContext("/sdktools/images/", this::handleImage);
        http.start();
        final ServerSocket server = tcp;
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "sdk-standin-session").start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "sdk-standin-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        try {
            if (tcp != null) tcp.close();
        } catch (IOException ignored) {
        }
        dropConnections();
        http = null;
        tcp = null;
    }

    public int getTcpPort() {
        return tcp.getLocalPort();
    }

    /**
     * The base URL to give BstConfig as its domain.
     */
    public String getDomain() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * The forms received for one action (the "action" query value), oldest first.
     */
    public List<Map<String, String>> requests(String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> form : forms) if (action.equals(form.get("action"))) found.add(form);
        return found;
    }

    /**
     * The lines clients sent over TCP, oldest first.
     */
    public List<String> tcpReceived() {
        return new ArrayList<>(tcpLines);
    }

    /**
     * Sends one JSON line to every session whose init succeeded.
     */
    public void push(String line) {
        for (Session session : sessions.values()) if (session.ready) session.send(line);
    }

    /**
     * Closes every client connection, as a network drop would.
     */
    public void dropConnections() {
        for (Session session : sessions.values()) session.close();
    }

    // ── HTTP ──

    private void handleForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        form.putAll(parseForm(body.toString("UTF-8")));
        forms.add(form);
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
        } catch (Exception e) {
            reply = new JSONObject(Map.of("status", 0, "msg", String.valueOf(e.getMessage())));
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String page, Map<String, String> form) throws Exception {
        String action = String.valueOf(form.get("action"));
        JSONObject reply = new JSONObject();
        switch (page + "?" + action) {
            case "gameinit.ashx?sdkinit":
                if (!appId.equals(form.get("appid"))) return reply.put("status", "0").put("msg", "应用不存在");
                return reply.put("status", "1").put("msg", "")
                        .put("border", getDomain() + "/sdktools/images/border.png")
                        .put("ball", getDomain() + "/sdktools/images/ball.png")
                        .put("position", "left").put("is_hide_floatball", 0)
                        .put("engineid", System.getProperty("standin.engineid", "0"))
                        .put("ip_limit_enabled", 1).put("tcp", new JSONObject().put("port", getTcpPort()))
                        .put("heartbeat_seconds", 60);
            case "gamelogin.ashx?plugin_login":
                String code = form.get("code");
                if (code == null || code.isEmpty()) return reply.put("status", "0").put("msg", "授权码为空");
                return reply.put("status", "1").put("uid", "u" + Math.abs(code.hashCode()))
                        .put("douyinxsb_accesstoken", UUID.randomUUID().toString());
            case "gamerole.ashx?uploadgameroleinfo":
                if (!appId.equals(form.get("appid"))) return reply.put("status", 0).put("msg", "应用不存在");
                new JSONObject(String.valueOf(form.get("gamerole")));
                Session session = sessions.get(parseLong(form.get("tcp_session_id")));
                if (session == null || !session.ready || !session.token.equals(form.get("tcp_session_token"))) {
                    return reply.put("status", 0).put("msg", "TCP 会话无效，请重新登录");
                }
                return reply.put("status", 1).put("msg", "");
            case "gameorder.ashx?query_order_h5":
                String order = form.get("out_trade_no");
                if (order == null || order.isEmpty()) return reply.put("status", 0).put("msg", "订单号为空");
                return reply.put("status", 1).put("is_pay", 0);
            case "advertising.ashx?callback_pay_start":
                String id = String.valueOf(ids.incrementAndGet());
                payStarts.put(id, String.valueOf(form.get("orderid")));
                return reply.put("status", 1).put("id", id);
            case "advertising.ashx?callback_pay_result":
                return payStarts.containsKey(form.get("id")) ? reply.put("status", 1)
                        : reply.put("status", 0).put("msg", "id 不存在");
            case "advertising.ashx?callback_login":
            case "advertising.ashx?callback_reg":
                return reply.put("status", 1);
            default:
                return null;
        }
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        boolean ball = exchange.getRequestURI().getPath().endsWith("ball.png");
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        int rgb = (ball ? new Color(0xFF, 0x66, 0x33) : new Color(0x66, 0x66, 0x66)).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }

    // ── TCP ──

    private void serve(Socket socket) {
        Session session = new Session(socket, ids.incrementAndGet(), UUID.randomUUID().toString());
        sessions.put(session.id, session);
        try {
            session.send(new JSONObject().put("action", "connected").put("status", 1)
                    .put("session_id", session.id).put("session_token", session.token).toString());
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                tcpLines.add(line);
                JSONObject message = new JSONObject(line);
                String action = message.optString("action");
                JSONObject reply = new JSONObject().put("action", action);
                if ("init".equals(action)) {
                    session.ready = appId.equals(message.optString("app_id"));
                    session.send((session.ready ? reply.put("status", 1) : reply.put("status", 0).put("msg", "app_id 无效")).toString());
                } else if ("ping".equals(action)) {
                    session.send((session.ready ? reply.put("status", 1) : reply.put("status", 0).put("msg", "会话未初始化")).toString());
                } else if ("logout".equals(action)) {
                    session.send(reply.put("status", 1).toString());
                }
            }
        } catch (Exception ended) {
            // The client left or sent a line that is not JSON; the session ends.
        } finally {
            sessions.remove(session.id);
            session.close();
        }
    }

    private static final class Session {
        final Socket socket;
        final long id;
        final String token;
        volatile boolean ready;

        Session(Socket socket, long id, String token) {
            this.socket = socket;
            this.id = id;
            this.token = token;
        }

        synchronized void send(String line) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
