/*
 * Tests the order pay queue manager: queued orders are stored as a JSON array under
 * order_pay_queue in the localStore preferences, and a poller posts query_order_h5 with
 * out_trade_no for each order. A paid reply passes the order id and its saved report data to the
 * listener and removes the order, and orders older than fifteen minutes are dropped without a
 * query. The manager is a singleton, so setUp stops the old instance's polling and clears it
 * through reflection before taking a new one. trySettleOrder lets just one caller claim an order.
 */
package com.norriria.usrcck.units;

import static com.norriria.usrcck.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OrderPayQueueTest {
    private Application app;
    private SdkServer server;
    /**
     * A separate JDK HTTP server, started only by the paid-order test and stopped in tearDown when
     * present.
     */
    private HttpServer paidServer;
    private OrderPayQueueManager queue;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new SdkServer("10001");
        server.start();
        pointAt(server.getDomain());
        // The manager keeps the first context it is given; each test has a new application.
        Field instance = OrderPayQueueManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Polling on the old instance is stopped first, so its poller cannot keep querying after
        // the instance is replaced.
        if (instance.get(null) != null) ((OrderPayQueueManager) instance.get(null)).stopPolling();
        instance.set(null, null);
        queue = OrderPayQueueManager.getInstance(app);
    }

    @After
    public void tearDown() {
        queue.stopPolling();
        System.clearProperty("bst.domain");
        server.stop();
        if (paidServer != null) paidServer.stop(0);
    }

    private void pointAt(String domain) {
        System.setProperty("bst.domain", domain);
        // BstConfig is rebuilt after the property changes, so requests go to the new address.
        new BstConfig(app);
    }

    private String storedQueue() {
        // The "[]" default matches what an emptied queue stores, so tests can compare against one
        // string.
        return app.getSharedPreferences("localStore", Context.MODE_PRIVATE).getString("order_pay_queue", "[]");
    }

    @Test
    public void anUnpaidOrderIsPersistedPolledAndKept() throws Exception {
        queue.enqueueOrder("o1");
        assertEquals("o1", new JSONArray(storedQueue()).getJSONObject(0).getString("order_id"));
        List<String> paid = new CopyOnWriteArrayList<>();
        queue.setPayResultListener((orderId, data) -> paid.add(orderId));
        await("order query", () -> server.requests("query_order_h5").size() == 1);
        assertEquals("o1", server.requests("query_order_h5").get(0).get("out_trade_no"));
        // The pause leaves time for a second round or a wrong settle, so the checks below would
        // catch either.
        Thread.sleep(200);
        assertEquals("o1", queue.getLatestOrderId());
        assertTrue(paid.isEmpty());
    }

    @Test
    public void aPaidOrderReachesTheListenerOnceAndLeavesTheQueue() throws Exception {
        // Only here is an order paid: a test server that answers with a payment from the second
        // query on. The first round may take its snapshot before the report data is attached, as
        // after a real enqueue; the next round reads it.
        paidServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger queries = new AtomicInteger();
        paidServer.createContext("/", exchange -> {
            // The first query answers unpaid and every later one answers paid, so at least one
            // query runs after the report data is saved.
            byte[] reply = (queries.incrementAndGet() == 1 ? "{\"status\":1,\"is_pay\":0}"
                    : "{\"status\":1,\"is_pay\":1}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        paidServer.start();
        // The context on "/" answers every path, so query_order_h5 reaches it whatever the full
        // URL is.
        pointAt("http://127.0.0.1:" + paidServer.getAddress().getPort());

        List<String> paid = new CopyOnWriteArrayList<>();
        // The listener records the id with cpOrderID from the report data, which shows the saved
        // data is handed over with the payment.
        queue.setPayResultListener((orderId, data) -> paid.add(orderId + " " + data.optString("cpOrderID")));
        queue.enqueueOrder("o2");
        queue.savePayReportData("o2", new JSONObject().put("cpOrderID", "cp2"));
        // An empty latest order id means the queue holds no orders.
        await("paid order removed", () -> queue.getLatestOrderId().isEmpty());
        assertEquals(List.of("o2 cp2"), paid);
        assertFalse("the poll claimed the order", queue.trySettleOrder("o2"));
        assertNull(queue.getPayReportData("o2"));
    }

    @Test
    public void anOrderOlderThanFifteenMinutesIsDroppedUnqueried() throws Exception {
        // Sixteen minutes old, past the fifteen-minute limit, in the same text format the queue
        // stores for order_time.
        String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 16 * 60 * 1000L));
        // commit writes at once, so the manager reads this entry when polling starts.
        app.getSharedPreferences("localStore", Context.MODE_PRIVATE).edit().putString("order_pay_queue",
                new JSONArray().put(new JSONObject().put("order_id", "old").put("is_pay", 0)
                        .put("order_time", old)).toString()).commit();
        queue.startPollingIfNeeded();
        await("stale order dropped", () -> "[]".equals(storedQueue()));
        assertTrue(server.requests("query_order_h5").isEmpty());
    }

    @Test
    public void onlyTheFirstCallerSettlesAnOrder() {
        // The first claim returns true and a repeat returns false; an empty id is never claimed.
        assertTrue(queue.trySettleOrder("o3"));
        assertFalse(queue.trySettleOrder("o3"));
        assertFalse(queue.trySettleOrder(""));
    }

    @Test
    public void postFormReturnsEmptyWhenTheServerIsDown() {
        String url = server.getDomain() + "/controller/gameorder.ashx?action=query_order_h5";
        server.stop();
        // PostForm catches the connection failure and returns an empty string instead of throwing.
        assertEquals("", HttpUnit.PostForm(url, Map.of("out_trade_no", "o1")));
    }
}
