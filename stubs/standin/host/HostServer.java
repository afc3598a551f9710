/*
 * Stand-in for the game host's own servers, which can't be had here: the recharge sign server that
 * MainActivity asks at https://game-login.example and https://game-login-pre.example, and the
 * hot-update version config that HotUpdateMgr fetches from ConfigInfo.VersionURL. One loopback
 * socket server:
 * - the sign hosts reach it as the JVM's HTTPS proxy: it accepts the CONNECT tunnel and speaks TLS
 *   in it with the key it is given; GET /recharge/sdk?loginType=..&source=.. answers
 *   {"data": <MD5 hex of source>}, Base64-encoded (what codec.ResponseDecoder undoes);
 * - GET /version (plain HTTP) answers the version config set with setVersionConfig.
 */
package standin.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class HostServer {
    private final ServerSocket server;
    private final SSLContext tls;
    private volatile String versionConfig = "{}";
    /** The source of each sign request, in order. */
    public final List<String> signSources = Collections.synchronizedList(new ArrayList<>());

    /** Starts on a free loopback port; tls holds the key of a certificate for the sign hosts. */
    public HostServer(SSLContext tls) throws IOException {
        this.tls = tls;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "HostServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void setVersionConfig(String json) {
        versionConfig = json;
    }

    public void stop() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "HostServer-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            String[] request = readRequestLine(socket.getInputStream());
            if ("CONNECT".equals(request[0])) {
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, socket.getInetAddress().getHostAddress(), socket.getPort(), false);
                ssl.setUseClientMode(false);
                try (SSLSocket in = ssl) {
                    answer(readRequestLine(in.getInputStream())[1], in.getOutputStream());
                }
            } else {
                answer(request[1], socket.getOutputStream());
            }
        } catch (Exception e) {
            System.err.println("HostServer: " + e);
        }
    }

    private void answer(String target, OutputStream out) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        if (path.equals("/recharge/sdk")) {
            String source = param(q < 0 ? "" : target.substring(q + 1), "source");
            if (source == null) {
                reply(out, 400, "no source");
                return;
            }
            signSources.add(source);
            String body = "{\"data\":\"" + md5(source) + "\"}";
            reply(out, 200, Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)));
        } else if (path.equals("/version")) {
            reply(out, 200, versionConfig);
        } else {
            reply(out, 404, "not found");
        }
    }

    private static String param(String query, String name) throws Exception {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
        }
        return null;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void reply(OutputStream out, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Length: " + b.length
                + "\r\nContent-Type: text/plain; charset=utf-8\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(b);
        out.flush();
    }

    /** Reads a request's head byte by byte (nothing past it) and returns {method, target}. */
    private static String[] readRequestLine(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c, matched = 0;
        while (matched < 4 && (c = in.read()) != -1) {
            head.write(c);
            matched = (c == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (c == '\r' ? 1 : 0);
        }
        String[] parts = head.toString("ISO-8859-1").split("\r\n", 2)[0].split(" ");
        if (parts.length < 2) throw new IOException("bad request");
        return parts;
    }
}
