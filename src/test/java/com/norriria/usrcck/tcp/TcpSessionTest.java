/*
 * Exercises the TCP long-connection session end to end against a local test server. An HTTP init
 * reply supplies the TCP port and the ip_limit gate flag, and configure hands that reply to the
 * process-wide service. The session then sends an init action, pings, and passes pushed lines to
 * the message callback. Status strings arrive through the status callback and are collected in
 * states. setUp must point the bst.domain property at the server before BstConfig is built, and
 * tearDown stops the shared service and clears its callbacks, because the service outlives each
 * test instance.
 */
package com.norriria.usrcck.tcp;

import static com.norriria.usrcck.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norriria.usrcck.init.HttpInitReq;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.HttpUnit;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class TcpSessionTest {
    /**
     * The service is a singleton, so anything left running or registered here carries into the
     * next test unless tearDown clears it.
     */
    private final TcpSessionProtocol tcp = TcpLongConnectionService.getInstance();
    /**
     * Copy-on-write lists, because the callbacks add from the session's threads while the test
     * thread reads them inside await.
     */
    private final List<String> states = new CopyOnWriteArrayList<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private Application app;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server accepts this app id only, so every init line the tests count carries "10001".
        server = new SdkServer("10001");
        server.start();
        System.setProperty("bst.domain", server.getDomain());
        new BstConfig(app);
        tcp.setStatusCallback((state, detail) -> states.add(state));
    }

    @After
    public void tearDown() {
        tcp.stop();
        tcp.setStatusCallback(null);
        tcp.setMessageCallback(null);
        System.clearProperty("bst.domain");
        server.stop();
    }

    private JSONObject initReply() {
        HttpUnit.HttpJsonResponse[] reply = new HttpUnit.HttpJsonResponse[1];
        // The one-element array lets the lambda store the reply. It is read as soon as post
        // returns, so post must have called back by then, or reply[0] is null.
        HttpInitReq.post(app, response -> reply[0] = response);
        assertEquals(200, reply[0].code);
        return reply[0].data;
    }

    private void startSession() throws Exception {
        // configure only starts the connection, so the helper waits until the handshake has marked
        // the session ready.
        tcp.configure(initReply(), BstConfig.DOMAIN, messages::add);
        await("session ready", tcp::isSessionReady);
    }

    private long count(String line) {
        // Counts exact received lines, so a repeated init after a reconnect shows up as a higher
        // count.
        return server.tcpReceived().stream().filter(line::equals).count();
    }

    @Test
    public void initReplyConfiguresASessionThatHandshakesBeatsAndHearsPushes() throws Exception {
        JSONObject reply = initReply();
        assertEquals("1", reply.optString("status"));
        assertEquals(1, reply.optInt("ip_limit_enabled"));
        assertEquals(server.getTcpPort(), reply.getJSONObject("tcp").getInt("port"));

        tcp.configure(reply, BstConfig.DOMAIN, messages::add);
        Boolean[] ready = new Boolean[1];
        // With the gate on (ip_limit_enabled 1), ensureReady reports through its callback only
        // once the session has answered the handshake.
        tcp.ensureReady((ok, msg) -> ready[0] = ok);
        await("ensureReady", () -> ready[0] != null);
        assertTrue(ready[0]);
        assertEquals(1, count("{\"action\":\"init\",\"app_id\":\"10001\"}"));
        await("first ping", () -> count("{\"action\":\"ping\"}") == 1);

        JSONObject session = tcp.getSessionParameters();
        // appendSessionForm adds the session id and the URL-encoded token with "&", so "a=1"
        // becomes "a=1&tcp_session_id=<id>&tcp_session_token=<encoded token>".
        assertEquals("a=1&tcp_session_id=" + session.getLong("tcp_session_id") + "&tcp_session_token="
                + URLEncoder.encode(session.getString("tcp_session_token"), "UTF-8"), tcp.appendSessionForm("a=1"));

        // A heartbeat_config push with heartbeat_seconds 1 shortens the ping interval, so at least
        // four pings arrive within the await window.
        server.push("{\"action\":\"heartbeat_config\",\"heartbeat_seconds\":1}");
        await("timer pings", () -> count("{\"action\":\"ping\"}") >= 4);
        // Pushes that are not session control, such as off_line, reach the message callback as the
        // exact line sent.
        server.push("{\"action\":\"off_line\"}");
        await("push delivered", () -> messages.contains("{\"action\":\"off_line\"}"));
    }

    @Test
    public void aDropOrANetworkChangeEndsTheSessionAndItReconnects() throws Exception {
        startSession();
        // A dropped socket should report SESSION_LOST, schedule a reconnect and come back ready
        // without any call from the test.
        server.dropConnections();
        await("loss", () -> states.contains("SESSION_LOST") && !tcp.isSessionReady());
        assertTrue(states.contains("RECONNECT_SCHEDULED"));
        await("reconnected", tcp::isSessionReady);

        TcpNetworkMonitor monitor = new TcpNetworkMonitor();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // A sticky broadcast is delivered as soon as a receiver registers, so the monitor gets a
        // report at once and must not count it as a change.
        app.sendStickyBroadcast(change);
        monitor.start(app);
        // Runs the receiver queued on the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the report sent on registering is no change", states.contains("NETWORK_CHANGED"));
        app.sendBroadcast(change);
        await("network change", () -> states.contains("NETWORK_CHANGED") && !tcp.isSessionReady());
        await("reconnected after the change", tcp::isSessionReady);
        monitor.stop();
        // Three inits: the first session, the reconnect after the drop, and the reconnect after
        // the network change.
        assertEquals(3, count("{\"action\":\"init\",\"app_id\":\"10001\"}"));
    }

    @Test
    public void ensureReadyFailsWhenInitIsRefusedAndPassesWithTheGateOff() throws Exception {
        // A server expecting a different app id refuses the init, so ensureReady fails with the
        // server's message.
        SdkServer other = new SdkServer("another-app");
        other.start();
        try {
            tcp.configure(new JSONObject().put("ip_limit_enabled", 1)
                    .put("tcp", new JSONObject().put("port", other.getTcpPort())), other.getDomain(), null);
            String[] result = new String[1];
            tcp.ensureReady((ok, msg) -> result[0] = ok + ":" + msg);
            await("refused init", () -> result[0] != null);
            assertEquals("false:app_id 无效", result[0]);
        } finally {
            other.stop();
        }
        // With the gate off, ensureReady passes without a session, and appendSessionForm leaves
        // the form as it is because there is no session to add.
        tcp.configure(new JSONObject().put("ip_limit_enabled", 0), BstConfig.DOMAIN, null);
        Boolean[] ready = new Boolean[1];
        tcp.ensureReady((ok, msg) -> ready[0] = ok);
        await("gate off", () -> ready[0] != null);
        assertTrue(ready[0]);
        assertEquals("a=1", tcp.appendSessionForm("a=1"));
    }

    @Test
    public void stopEndsTheSessionWithoutReconnecting() throws Exception {
        startSession();
        tcp.stop();
        await("stopped", () -> states.contains("STOPPED"));
        assertFalse(tcp.isConnected() || tcp.isRunning());
        // The sleep and the looper idle give any pending reconnect the chance to run; the single
        // init count then shows that none did.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tcp.isConnected());
        assertEquals(1, count("{\"action\":\"init\",\"app_id\":\"10001\"}"));
    }
}
