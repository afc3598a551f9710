/*
 * Drives HttpClient against a local com.sun HttpServer that records each request it gets into seen
 * and answers 201 with the body {"code":200} and an X-Reply header. Each test builds a Request,
 * sends it through run, and checks two sides: what the server saw and what reached the callback.
 * The cases cover query encoding, default and extra headers, form and JSON bodies, an interceptor
 * that swaps the request, a raw upload, a refused connection, and HttpUrl rebuilding. seen,
 * response and failure are shared between the server thread, the client and the assertions.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /** What the server saw of the last request: method, path, query, headers, body. */
    private final Map<String, Object> seen = Collections.synchronizedMap(new HashMap<>());
    private Response response;
    private String failure;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port. base is built from the port actually bound,
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole request body is drained before the reply is sent. It is kept as UTF-8
            // text, so later asserts compare strings.
            exchange.getRequestBody().transferTo(body);
            seen.put("method", exchange.getRequestMethod());
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("query", exchange.getRequestURI().getRawQuery());
            seen.put("headers", exchange.getRequestHeaders());
            seen.put("body", body.toString(StandardCharsets.UTF_8));
            byte[] reply = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            // 201 and X-Reply are the values the first test expects to find in response.code and
            // response.headers.
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private HttpClient client(Interceptor... interceptors) {
        HttpClient.Options options = new HttpClient.Options();
        options.headers = new HashMap<>();
        // Every client built here sends device: android by default. The upload case is expected to
        // drop it.
        options.headers.put("device", new ArrayList<>(List.of("android")));
        options.interceptors = new ArrayList<>(List.of(interceptors));
        return new HttpClient(options);
    }

    private void run(HttpClient client, Request request) throws InterruptedException {
        response = null;
        failure = null;
        // Both callbacks record whether they ran on the main looper. run asserts that afterwards,
        // so an answer delivered on a worker thread fails the test.
        client.execute(request, new Callback() {
            @Override
            public void onResponse(Response r) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                response = r;
            }

            @Override
            public void onFailure(int code, String message, Exception e) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                failure = code + " " + message;
            }
        });
        // Polls at most 500 times, every 10 ms, which is about 5 s. Each round idles the main
        // looper, so callbacks posted to it actually run.
        for (int i = 0; i < 500 && response == null && failure == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("answered on the main thread", onMainThread);
    }

    private String header(String name) {
        return ((com.sun.net.httpserver.Headers) seen.get("headers")).getFirst(name);
    }

    @Test
    public void getCarriesQueryAndHeadersAndReturnsReply() throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.url = base + "/pb/list";
        builder.params = new LinkedHashMap<>(Map.of("name", "a b&c"));
        run(client(), new Request(builder.headers(Map.of("X-Extra", "1"))));

        assertEquals("GET", seen.get("method"));
        assertEquals("/pb/list", seen.get("path"));
        // Form-style query encoding: "a b&c" becomes a+b%26c, with the space as + and & as %26.
        assertEquals("name=a+b%26c", seen.get("query"));
        assertEquals("android", header("device"));
        assertEquals("1", header("X-Extra"));
        assertEquals(201, response.code);
        assertEquals(List.of("yes"), response.headers.get("X-reply"));
        assertEquals("{\"code\":200}", response.body);
    }

    @Test
    public void formAndJsonPostsSendTheirBodies() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("rsa_params", "x+y=");
        params.put("n", 3);
        Request.Builder form = new Request.Builder();
        form.url = base + "/df/form";
        run(client(), new Request(form.post(new FormBody.Builder().params(params).build())));
        assertEquals("POST", seen.get("method"));
        assertEquals("/df/form", seen.get("path"));
        assertEquals("application/x-www-form-urlencoded", header("Content-Type"));
        // Params keep insertion order because the map is a LinkedHashMap. + and = are escaped to
        // %2B and %3D.
        assertEquals("rsa_params=x%2By%3D&n=3", seen.get("body"));
        // Content-Length is the encoded length: "rsa_params=" is 11, "x%2By%3D" is 8 and "&n=3" is
        // 4, for 23 in all.
        assertEquals("23", header("Content-Length"));

        // The same map is reused for the JSON body with an array added. In JSON, + and = go
        // unescaped and the String[] becomes a JSON array.
        params.put("images", new String[]{"a", "b"});
        Request.Builder json = new Request.Builder();
        json.url = base + "/df/json";
        run(client(), new Request(json.put(new JsonBody.Builder().params(params).build())));
        assertEquals("PUT", seen.get("method"));
        assertEquals("application/json; charset=utf-8", header("Content-Type"));
        assertEquals("{\"rsa_params\":\"x+y=\",\"n\":3,\"images\":[\"a\",\"b\"]}", seen.get("body"));

        // A client without default headers still sends the body's type.
        run(new HttpClient(new HttpClient.Options()), new Request(json.post(new JsonBody.Builder().params(params).build())));
        assertEquals("application/json; charset=utf-8", header("Content-Type"));
    }

    @Test
    public void interceptorSeesAndReplacesTheRequestAndUploadsDropTheDefaultHeader() throws Exception {
        List<String> intercepted = new ArrayList<>();
        Interceptor redirect = chain -> {
            // The interceptor gets the original request by casting the chain to RealChain. It
            // records the path, then proceeds with a new request to /other that carries over the
            // original headers.
            Request request = ((RealChain) chain).request;
            intercepted.add(request.url.path);
            Request.Builder other = new Request.Builder();
            other.url = base + "/other";
            Request replaced = new Request(other);
            replaced.headers = request.headers;
            return ((RealChain) chain).proceed(replaced);
        };
        Request.Builder builder = new Request.Builder();
        builder.url = base + "/first";
        run(client(redirect), new Request(builder));
        assertEquals(Collections.singletonList("/first"), intercepted);
        // The interceptor saw /first once, while the server got /other with the device header
        // kept.
        assertEquals("/other", seen.get("path"));
        assertEquals("android", header("device"));

        Request.Builder upload = new Request.Builder();
        upload.url = base + "/oss";
        RequestBody.Builder bytes = new RequestBody.Builder().contentType("image/jpeg");
        bytes.content = new byte[]{1, 2, 3};
        // Naming device through addRsaHeader is what this test expects to keep the default device
        // header off the PUT.
        upload.addRsaHeader("device").method = "PUT";
        upload.body = bytes.build();
        run(client(), new Request(upload));
        assertNull(header("device"));
        assertEquals("image/jpeg", header("Content-Type"));
        // Bytes 1, 2 and 3 each decode to one UTF-8 char, so the recorded body has length 3.
        assertEquals(3, ((String) seen.get("body")).length());
    }

    @Test
    public void refusedConnectionIsAFailure() throws Exception {
        int port;
        // Opening and closing a socket yields a port with nothing listening. The client is
        // expected to report code -1 and the ConnectException as the message.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Request.Builder builder = new Request.Builder();
        builder.url = "http://127.0.0.1:" + port + "/x";
        run(client(), new Request(builder));
        assertNull(response);
        assertTrue(failure, failure.startsWith("-1 java.net.ConnectException"));
    }

    @Test
    public void httpUrlKeepsItsPartsThroughNewBuilder() {
        // host, port, scheme and encoded are changed on the builder. path and query carry through
        // to the new url. A fresh builder from the original still gives back the original url.
        HttpUrl url = HttpUrl.parse("https://api.example:8443/user/pb/x?a=1&b=2");
        HttpUrl.Builder builder = url.newBuilder();
        builder.host = "127.0.0.1";
        builder.port = 9000;
        builder.scheme = "http";
        builder.encoded = true;
        HttpUrl moved = builder.build();
        assertEquals("http://127.0.0.1:9000/user/pb/x?a=1&b=2", moved.url);
        assertEquals("/user/pb/x", moved.path);
        assertEquals("a=1&b=2", moved.query);
        assertEquals(9000, moved.port);
        assertEquals("https://api.example:8443/user/pb/x?a=1&b=2", url.newBuilder().build().url);
    }
}
