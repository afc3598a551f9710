/*
 * Drives BstMainManager end to end under Robolectric against a local SdkServer. setUp points the
 * bst.domain system property at that server, builds an activity, feeds onAppCreate a params file
 * and registers a ProxyCallback that turns each callback into one text line in game. Tests then
 * call the manager's public methods, or the SdkJsBridge object registered on its WebViews as a
 * page's script would, and use await to wait until the expected game line, server request or TCP
 * message appears. Private windows are read by reflection through field, and the static engineId
 * is set the same way. tearDown stops the TCP service and order polling before it clears the
 * property and stops the server.
 */
package com.norriria.usrcck;

import static com.norriria.usrcck.SdkTestSupport.await;
import static com.norriria.usrcck.SdkTestSupport.logs;
import static com.norriria.usrcck.SdkTestSupport.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.norriria.proxy.ProxyCallback;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.floatView.FloatMenu;
import com.norriria.usrcck.floatView.FloatViewConfig;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.login.SdkJsBridge;
import com.norriria.usrcck.model.UserInfoCenter;
import com.norriria.usrcck.tcp.TcpLongConnectionService;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.NoticeView;
import com.norriria.usrcck.units.OrderPayQueueManager;
import com.norriria.usrcck.units.TempView;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** BstMainManager's jobs, driven as NorriRiaManager and the SDK's pages drive them, against the stand-in SDK server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BstMainManagerTest {
    private SdkServer server;
    private Activity activity;
    private BstMainManager sdk;
    /** What reached the game's ProxyCallback, one line a call. */
    private final List<String> game = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The app id 10001 also appears in the params JSON below and in expected URLs and forms;
        // initRefusedReachesGameWithServerMessage swaps in a different id to get a refusal.
        server = new SdkServer("10001");
        server.start();
        // Every URL the SDK loads or posts is expected under this domain, as the login page URL
        // check shows, so the property must be set before initSDK runs.
        System.setProperty("bst.domain", server.getDomain());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new BstMainManager();
        // The plugin tag gdt selects the plugin whose GDTAction log lines the init and role tests
        // check.
        sdk.onAppCreate(withParams("{\"app_id\":\"10001\",\"plugin\":{\"tag\":\"gdt\",\"appId\":\"1\",\"appKey\":\"k\",\"promoteId\":\"p1\"}}"));
        sdk.onActivityCreate(activity);
        sdk.setCallback(new ProxyCallback() {
            // e.msg is read without a null check, so a line such as init true null means success
            // passes a ProxyError whose msg is null.
            public void onInit(boolean ok, ProxyError e) { game.add("init " + ok + " " + e.msg); }
            public void onLogin(boolean ok, String uid, ProxyError e) { game.add("login " + ok + " " + uid); }
            public void onChangeAccount(boolean ok, String uid, ProxyError e) { game.add("change " + ok + " " + e.msg); }
            public void onLogout(boolean ok, ProxyError e) { game.add("logout " + ok); }
            public void onPay(boolean ok, String json, ProxyError e) { game.add("pay " + ok + " " + json); }
            public void onUpdateRole(boolean ok, ProxyRole role, ProxyError e) { game.add("role " + ok + " " + e.msg); }
            public void onExit(boolean exit) { game.add("exit " + exit); }
            public void onProtocol(boolean checked) { }
        });
    }

    @After
    public void tearDown() {
        // The TCP service and the order queue are singletons, so they are stopped here to keep one
        // test's session and polling out of the next.
        TcpLongConnectionService.getInstance().stop();
        OrderPayQueueManager.getInstance(activity).stopPolling();
        System.clearProperty("bst.domain");
        server.stop();
    }

    private void init() throws Exception {
        sdk.initSDK(activity);
        // initSDK answers asynchronously, so this waits for the exact success line.
        await("init", () -> game.contains("init true null"));
    }

    /** One of the manager's private fields (its windows). */
    @SuppressWarnings("unchecked")
    private <T> T field(String name) {
        try {
            java.lang.reflect.Field field = BstMainManager.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(sdk);
        } catch (ReflectiveOperationException e) {
            // Wrapping the reflection failure makes a renamed or missing field fail the test
            // directly.
            throw new AssertionError(e);
        }
    }

    /** As if the init reply had named this engine. */
    private static void setEngine(int engineId) throws Exception {
        java.lang.reflect.Field field = BstMainManager.class.getDeclaredField("engineId");
        field.setAccessible(true);
        // engineId is static, so the field is written with a null target.
        field.setInt(null, engineId);
    }

    private LoginView loginView() {
        return field("loginView");
    }

    private SdkJsBridge page() {
        // The bridge is the object the login WebView exposes under SdkJsBridge.NAME, found through
        // Robolectric's WebView shadow; calling it acts as the page's JavaScript would.
        return (SdkJsBridge) shadowOf(loginView().getWebView()).getJavascriptInterface(SdkJsBridge.NAME);
    }

    /** Init, then the login page's login as u1. */
    private void login() throws Exception {
        init();
        loginAgain(1);
    }

    /** The login page's login as u1, the given time. */
    private void loginAgain(int logins) throws Exception {
        // logins is the total number of successful login lines expected so far: the first login
        // waits for 1, a second for 2.
        sdk.login();
        await("login page", () -> loginView() != null);
        page().onLogin("{\"uid\":\"u1\",\"badge\":{\"text\":\"3\"}}");
        // Counting exact lines lets repeated logins in one test wait for the newest one.
        await("login", () -> count("login true u1") == logins);
    }

    private long count(String line) {
        // Only whole-line matches count, so login true u1 does not match a longer line.
        return game.stream().filter(line::equals).count();
    }

    private static boolean shown(View view) {
        // A window counts as shown while its view is attached to a parent; the tests read hidden
        // or closed windows as detached.
        return view != null && view.getParent() != null;
    }

    @Test
    public void initLoadsImagesStartsPluginAndTcp() throws Exception {
        init();
        // The ball image is the server's ball (orange), the border its border (grey).
        assertEquals(Color.rgb(0xFF, 0x66, 0x33), FloatViewConfig.getInstance().ballImage.getPixel(1, 1));
        assertEquals(Color.rgb(0x66, 0x66, 0x66), FloatViewConfig.getInstance().borderImage.getPixel(1, 1));
        // The first sdkinit form must carry the appid read from the params file.
        assertEquals("10001", server.requests("sdkinit").get(0).get("appid"));
        assertTrue(logs("GDTAction").contains("start"));
        // The TCP session is set up after init and asynchronously, so it is awaited, not asserted
        // at once.
        await("tcp session", () -> TcpLongConnectionService.getInstance().isSessionReady());
        assertTrue(TcpLongConnectionService.getInstance().isLimitEnabled());
    }

    @Test
    public void initRefusedReachesGameWithServerMessage() throws Exception {
        // The static APP_ID is overwritten after onAppCreate, so initSDK sends an id the server
        // refuses.
        BstConfig.APP_ID = "nope";
        sdk.initSDK(activity);
        // The refusal text shown to the game is the server's own message.
        await("init", () -> game.contains("init false 应用不存在"));
        sdk.login();
        // login right after a failed init reports failure at once; the expected line ends in a
        // space, so the uid passed is empty.
        assertTrue(game.contains("login false "));
    }

    @Test
    public void loginWaitsForTcpShowsPageReportsAndLogsOut() throws Exception {
        init();
        sdk.login();
        await("login page", () -> loginView() != null);
        // The page appears only once the TCP session is ready.
        assertTrue(TcpLongConnectionService.getInstance().isSessionReady());
        assertTrue(shown(loginView().getRootLayout()));
        // The login page URL is built from the domain, the gamelogin.ashx path and the appid.
        assertEquals(server.getDomain() + "/controller/gamelogin.ashx?action=login&appid=10001",
                shadowOf(loginView().getWebView()).getLastLoadedUrl());
        page().onLogin("{\"uid\":\"u1\",\"badge\":{\"text\":\"3\"}}");
        await("login", () -> game.contains("login true u1"));
        assertEquals("u1", UserInfoCenter.getInstance().getSdkUserInfo().getUid());
        // A successful login is also reported to the server's callback_login endpoint with the
        // uid.
        await("plugin login report", () -> server.requests("callback_login").size() == 1);
        assertEquals("u1", server.requests("callback_login").get(0).get("uid"));

        sdk.logout();
        await("logout", () -> game.contains("logout true"));
        // logout also sends a logout action over the TCP session.
        await("tcp logout", () -> server.tcpReceived().contains("{\"action\":\"logout\"}"));
        assertNull(UserInfoCenter.getInstance().getSdkUserInfo());
        // After logout the manager's loginView field is cleared as well as the user info.
        assertNull(loginView());
    }

    @Test
    public void switchAccountAndChangeAccount() throws Exception {
        init();
        sdk.switchAccount();
        // Before any login, switchAccount reports a change failure with a message and opens
        // nothing.
        assertTrue(game.contains("change false 请先登录"));
        loginAgain(1);
        sdk.switchAccount();
        // After a login, switchAccount logs the user out and lets the next login replace u1.
        await("logout", () -> game.contains("logout true"));
        loginAgain(2);
        LoginView before = loginView();
        sdk.doChangeAccount();
        // doChangeAccount builds a fresh LoginView, so this waits for a different instance, not
        // just a non-null one.
        await("login page again", () -> loginView() != null && loginView() != before);
        // The change account path logs out once more, making two logout lines in total.
        assertEquals(2, count("logout true"));
        assertTrue(shown(loginView().getRootLayout()));
    }

    private static ProxyRole role() {
        ProxyRole role = new ProxyRole();
        role.setServerid("s1");
        role.setRoleid("r1");
        role.setRolename("Hero");
        role.setRolelevel("9");
        // Event name 2 is the value the plugin reports as role creation, as the CREATE_ROLE log
        // check below shows.
        role.setEventname("2");
        return role;
    }

    @Test
    public void updateRolePostsRoleWithTcpSession() throws Exception {
        sdk.updateRole(role());
        // updateRole before login reports a failure with a message and posts nothing.
        assertTrue(game.contains("role false 请先登录"));
        login();
        sdk.updateRole(role());
        await("role", () -> game.contains("role true null"));
        Map<String, String> form = server.requests("uploadgameroleinfo").get(0);
        assertEquals("u1", form.get("uid"));
        assertEquals("Hero", new JSONObject(form.get("gamerole")).getString("rolename"));
        // Once logged in, the role upload also carries the TCP session token.
        assertNotNull(form.get("tcp_session_token"));
        assertTrue(logs("GDTAction").contains("action CREATE_ROLE Hero"));
    }

    /** A navigation as a WebView hands it to its WebViewClient. */
    private static boolean navigate(WebView view, String url, boolean redirect) {
        // WebResourceRequest is an interface, so the test builds one by hand; only the URL and the
        // redirect flag vary between calls.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return redirect; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void loginPageRedirectSetsRoleUploadHostAndTcpLimitKeepsPageOnSdkHosts() throws Exception {
        login();
        WebView web = loginView().getWebView();
        // A page on the SDK domain returns false, so the WebView loads it itself.
        assertFalse(navigate(web, server.getDomain() + "/next", false));
        // A non-redirect navigation to a foreign host returns true, so the client handles it and
        // the page stays.
        assertTrue(navigate(web, "http://localhost:1/elsewhere", false));
        // A redirect to that foreign host is loaded in place and, as the test name says, makes it
        // the role upload host and the TCP limit host.
        assertFalse(navigate(web, "http://localhost:1/login", true));
        // After the redirect the same foreign host counts as an SDK host and is no longer
        // overridden.
        assertFalse(navigate(web, "http://localhost:1/elsewhere", false));
        // The role upload now goes to the redirect host (nothing listens there).
        sdk.updateRole(role());
        await("role", () -> game.stream().anyMatch(line -> line.startsWith("role false")));
        // The role upload failed at the new host, and nothing reached the local server's endpoint.
        assertTrue(server.requests("uploadgameroleinfo").isEmpty());
    }

    @Test
    public void rechargeShowsPayPageQueuesOrderAndReportsPayOnce() throws Exception {
        login();
        ProxyPay pay = new ProxyPay();
        pay.setCp_order_id("c1");
        pay.setGoods_id("g1");
        pay.setGoods_name("Gem");
        pay.setOrder_amount(6);
        pay.setGamecount(1);
        // The timestamp and sign are passed unchanged into the JsShowRecharge call checked below.
        pay.setTimestamp("1700000000000");
        pay.setSign("s1");
        pay.setExtrasParams("{\"url\":\"" + server.getDomain() + "/pay\"}");
        sdk.createOrder(pay, role());
        // createOrder calls into the already-loaded login page with JavaScript; it does not open a
        // page of its own.
        String js = shadowOf(loginView().getWebView()).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("JsShowRecharge('u1','10001', '1700000000000','s1','"));
        // The order JSON reaches the page URL-encoded, so its cporderid pair is checked in encoded
        // form.
        assertTrue(js.contains(URLEncoder.encode("\"cporderid\":\"c1\"", "UTF-8")));

        // Recording an order id makes it the latest in the queue, and the queue then polls
        // query_order_h5 with that id as out_trade_no.
        page().recordRechargeOrderId("i7-o1");
        assertEquals("i7-o1", OrderPayQueueManager.getInstance(activity).getLatestOrderId());
        await("order poll", () -> server.requests("query_order_h5").stream().anyMatch(form -> "i7-o1".equals(form.get("out_trade_no"))));

        // pay opens RechargeView at the url inside extrasparams.
        page().pay(new JSONObject().put("extrasparams", pay.getExtrasParams()).toString());
        RechargeView recharge = field("rechargeView");
        assertTrue(shown(recharge.getWebView()));
        assertEquals(server.getDomain() + "/pay", shadowOf(recharge.getWebView()).getLastLoadedUrl());
        // A non-http payment scheme is taken over by the client and sent to the system as an
        // activity start whose data is the same URL.
        assertTrue(navigate(recharge.getWebView(), "weixin://wap/pay?prepayid=1", false));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(activity).getNextStartedActivity().getDataString());

        SdkJsBridge payPage = (SdkJsBridge) shadowOf(recharge.getWebView()).getJavascriptInterface(SdkJsBridge.NAME);
        String result = "{\"order_id\":\"i7-o1\",\"cpOrderID\":\"c1\",\"goodsID\":\"g1\",\"goodsName\":\"Gem\",\"amount\":6}";
        // The same result is delivered twice; the assertions below expect only one pay line for
        // the game and one callback_pay_start report.
        payPage.onPay(true, result);
        payPage.onPay(true, result);
        // An order the poll has already settled reaches the game no more.
        OrderPayQueueManager.getInstance(activity).trySettleOrder("i7-o2");
        // An id the queue has already settled produces no pay line at all.
        payPage.onPay(true, "i7-o2");
        await("plugin pay report", () -> server.requests("callback_pay_start").size() == 1);
        assertEquals(List.of("pay true " + result), game.stream().filter(line -> line.startsWith("pay")).collect(Collectors.toList()));
        // The pay start report carries the order id from the result JSON.
        assertEquals("i7-o1", server.requests("callback_pay_start").get(0).get("orderid"));
        payPage.close_sdk_rechargewindow();
        // close_sdk_rechargewindow detaches the recharge WebView.
        assertFalse(shown(recharge.getWebView()));
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and coordinates matter
        // to the ball's touch handling.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void floatBallShowsOpensUserCentreComesBackOnShakeAndHidesOnHideBar() throws Exception {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered before login so the SDK finds it when it starts
        // listening for shakes.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        login();
        setEngine(1);
        View ball = ((FloatMenu) field("floatMenu")).getAsideFloatView();
        assertTrue(shown(ball));
        // hide_sdk_loginwindow only detaches the page, so the ball click below can show the same
        // page again with JavaScript.
        page().hide_sdk_loginwindow();
        assertFalse(shown(loginView().getRootLayout()));
        ball.performClick();
        assertEquals("JsShowUsercenter('portrait')", shadowOf(loginView().getWebView()).getLastEvaluatedJavascript());
        assertTrue(shown(loginView().getRootLayout()));

        // SdkHideLogin hides the float ball as well as the login page.
        page().SdkHideLogin();
        assertFalse(shown(ball));
        // An x reading of 40 counts as a shake and brings the ball back.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {40, 0, 0}).build());
        assertTrue(shown(ball));

        // Dragged onto the hide bar's close button and let go there.
        page().hideFloat();
        ball.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // Idling after the down event runs posted main-thread work before screen positions are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        int[] from = new int[2], to = new int[2];
        ball.getLocationOnScreen(from);
        sdk.closeButton.getLocationOnScreen(to);
        // The move offset is the gap between the ball and the close button plus 10 px, so the
        // pointer ends inside the button: a ball at 0,100 and a button at 300,900 give a move to
        // 310,810.
        ball.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, to[0] - from[0] + 10, to[1] - from[1] + 10));
        shadowOf(Looper.getMainLooper()).idle();
        ball.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to[0] - from[0] + 10, to[1] - from[1] + 10));
        // Releasing over the close button hides the ball.
        assertFalse(shown(ball));
    }

    private static SdkJsBridge bridge(WebView web) {
        return (SdkJsBridge) shadowOf(web).getJavascriptInterface(SdkJsBridge.NAME);
    }

    @Test
    public void customerServiceNoticesAndTimedPages() throws Exception {
        init();
        sdk.wxCustomerService();
        // tempView is a field of the manager that the test reads directly; its first child is the
        // WebView.
        TempView temp = sdk.tempView;
        assertTrue(shown(temp));
        WebView tempWeb = (WebView) temp.getChildAt(0);
        assertEquals("https://support.example/cXeVhk", shadowOf(tempWeb).getLastLoadedUrl());
        // show 0 hides the temporary page.
        bridge(tempWeb).showTempView("{\"show\":\"0\"}");
        assertFalse(shown(temp));

        sdk.login();
        await("login page", () -> loginView() != null);
        // With the login page loaded, customerService calls into that page with JavaScript.
        sdk.customerService();
        assertEquals("JsShowCustomerService()", shadowOf(loginView().getWebView()).getLastEvaluatedJavascript());
        page().notice("<p>notice</p>");
        NoticeView notice = sdk.noticeView;
        assertTrue(shown(notice.getRootLayout()));
        // The notice HTML is loaded as data with a base URL, not fetched.
        assertEquals("<p>notice</p>", shadowOf(notice.getWebView()).getLastLoadDataWithBaseURL().data);
        bridge(notice.getWebView()).removeNotice();
        assertFalse(shown(notice.getRootLayout()));

        // A timed page now, and again 5 s after login.
        String event = server.getDomain() + "/event";
        // seconds [5] schedules the page to show again 5 s after a later login.
        page().showTempView("{\"show\":\"1\",\"url\":\"" + event + "\",\"seconds\":[5]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event, shadowOf((WebView) sdk.tempView.getChildAt(0)).getLastLoadedUrl());
        page().showTempView("{\"show\":\"0\"}");
        // Hiding through the login page clears tempView to null; hiding through the temp page's
        // own bridge above only detaches it.
        assertNull(sdk.tempView);
        page().onLogin("{\"uid\":\"u1\"}");
        await("login", () -> game.contains("login true u1"));
        // idleFor moves the main looper's clock 5 s ahead so the delayed show fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shown(sdk.tempView));
        assertEquals(event, shadowOf((WebView) sdk.tempView.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void serverPushesOffLineLostSessionAndExit() throws Exception {
        login();
        // An off_line push from the server makes the SDK log the game out.
        server.push("{\"action\":\"off_line\"}");
        await("off_line", () -> game.contains("logout true") && server.tcpReceived().contains("{\"action\":\"logout\"}"));
        List<String> sent = server.tcpReceived();
        int ack = sent.indexOf("{\"action\":\"off_line_success\"}");
        // The off_line_success acknowledgement must be sent before the logout message.
        assertTrue(ack >= 0 && ack < sent.indexOf("{\"action\":\"logout\"}"));

        loginAgain(2);
        // Losing the TCP connection logs the user out, shows a toast and clears the user info.
        server.dropConnections();
        await("session lost", () -> count("logout true") == 2);
        // The toast text is compared exactly.
        assertEquals("TCP 会话已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserInfoCenter.getInstance().getSdkUserInfo());

        loginAgain(3);
        // An exit push logs out and shows a dialog with the pushed msg.
        server.push("{\"action\":\"exit\",\"msg\":\"bye\"}");
        await("exit", () -> count("logout true") == 3);
        assertEquals("bye", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void exitAppIsAcknowledgedBeforeTheAppExits() throws Exception {
        login();
        List<Integer> exits = new CopyOnWriteArrayList<>();
        // checkPermission allows everything; checkExit records the status and throws, so the SDK's
        // exit call fails instead of ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            server.push("{\"action\":\"exit_app\"}");
            long end = System.currentTimeMillis() + 8000;
            // The loop idles the main looper for up to 8 s; the exit attempt can surface from idle
            // as a SecurityException, which ends the loop.
            while (exits.isEmpty() && System.currentTimeMillis() < end) {
                try {
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (SecurityException exited) {
                    break;
                }
                Thread.sleep(20);
            }
        } finally {
            // The security manager is removed even if the wait throws, so later tests can exit
            // normally.
            System.setSecurityManager(null);
        }
        // Exactly one exit was attempted, and with status 0.
        assertEquals(List.of(0), exits);
        assertTrue(activity.isFinishing());
        // The exit_app_success acknowledgement must have reached the server over TCP.
        await("ack", () -> server.tcpReceived().contains("{\"action\":\"exit_app_success\"}"));
    }

    @Test
    public void pluginLoginTradesAuthorizationForServerLogin() throws Exception {
        // onAppCreate and onActivityCreate run again here, so this plugin tag replaces the one set
        // in setUp.
        sdk.onAppCreate(withParams("{\"app_id\":\"10001\",\"plugin\":{\"tag\":\"douyinxsb\",\"appId\":\"1\"}}"));
        sdk.onActivityCreate(activity);
        init();
        sdk.login();
        await("login page", () -> loginView() != null);
        page().pluginLogin("{\"channel\":\"douyin\"}");
        WebView web = loginView().getWebView();
        // The login page gets the result through a login_callback call evaluated in its WebView.
        await("login_callback", () -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("douyinxsb.login_callback('"));
        Map<String, String> form = server.requests("plugin_login").get(0);
        // The plugin login form carries a non-empty code and the page's params unchanged.
        assertFalse(form.get("code").isEmpty());
        assertEquals("{\"channel\":\"douyin\"}", form.get("params"));
        // The regex strips the callback name with its opening quote and the closing quote and
        // parenthesis, leaving the reply JSON.
        JSONObject reply = new JSONObject(shadowOf(web).getLastEvaluatedJavascript().replaceAll("^douyinxsb\\.login_callback\\('|'\\)$", ""));
        assertEquals("1", reply.getString("status"));
    }

    @Test
    public void screenshotBrowserAndRegisterReport() throws Exception {
        login();
        // Where the album's new picture goes (the media provider isn't there under Robolectric).
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The SDK's image insert is expected to land at this media URI, and its bytes go into
        // picture.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), picture);
        page().screenshot();
        assertEquals("截图已保存到相册", ShadowToast.getTextOfLatestToast());
        // ISO-8859-1 maps each byte to one char, so the first four bytes read as the PNG signature
        // with 0x89 first.
        assertEquals("\u0089PNG", new String(picture.toByteArray(), 0, 4, "ISO-8859-1"));
        page().openBrowser(server.getDomain() + "/help");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getDomain() + "/help", browser.getDataString());
        // openBrowser starts a view intent with the BROWSABLE category.
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // A register payload with id and one with enid both report as enid, and an empty object
        // reports nothing, so two callback_reg forms are expected.
        page().register("{\"id\":\"u9\"}");
        page().register("{\"enid\":\"u8\"}");
        page().register("{}");
        await("register reports", () -> server.requests("callback_reg").size() == 2);
        assertEquals("u9", server.requests("callback_reg").get(0).get("enid"));
        assertEquals("u8", server.requests("callback_reg").get(1).get("enid"));
    }
}
