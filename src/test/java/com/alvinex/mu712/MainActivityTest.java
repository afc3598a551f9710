/*
 * MainActivity's jobs as the game calls them, against the stand-in servers on loopback (StandIns):
 * start and login, logout, role upload, pay with its sign request, trading, AES, item confirm and
 * reject, the version getters, restart, toUnity / toXkira, the Back key and the events passed on.
 * The login page's calls are made on its JavaScript interface object, as the page would make them.
 */
package com.alvinex.mu712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;

import com.norriria.proxy.ProxyError;
import com.norriria.usrcck.BstMainManager;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.login.LoginView;
import com.norriria.usrcck.login.SdkJsBridge;
import com.norriria.usrcck.tcp.TcpLongConnectionService;
import com.norriria.usrcck.units.OrderPayQueueManager;
import com.hy.trading.TradingSDKManager;
import com.hy.trading.TradingSDKViewManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import app.image.util.TradingSdkState;
import app.trade.popup.BackToIconPopup;
import app.trade.popup.BaseMainPagePopWindow;
import my.alvinex.MainActivityBase;
import my.alvinex.update.ConfigInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Drives MainActivity's lifecycle; a test may replace it with a second activity, and tearDown
     * destroys whichever one it holds.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The activity built in setUp; it stays the first activity even after a test rebuilds the
     * controller.
     */
    private MainActivity game;
    /**
     * The login SDK's manager, read from the NorriRiaManager singleton so private fields such as
     * loginView and rechargeIsShow can be inspected.
     */
    private BstMainManager sdk;

    /**
     * Each test starts from a built activity whose init callback has reached the game and whose
     * login page is open.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.start(RuntimeEnvironment.getApplication());
        // UnityPlayer.sent is static, so it is cleared here and every callback count starts at
        // zero for this test.
        UnityPlayer.sent.clear();
        sdk = field(NorriRiaManager.getInstance(), "mBstMainManager");
        // The singleton outlives activities, so the login view left by an earlier test is
        // remembered and the wait below demands a new one.
        LoginView before = loginView();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
        await("init", () -> callbacks(MainActivityBase.CALLBACK_INIT).size() == 1);
        await("login page", () -> loginView() != null && loginView() != before);
    }

    @After
    public void tearDown() {
        // A test may already have destroyed the activity, in which case destroying it again is
        // skipped.
        if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        // Stops the pay-order queue's polling so it does not keep running into later tests.
        OrderPayQueueManager.getInstance(game).stopPolling();
    }

    /**
     * Reads a field declared on the owner's own runtime class, so inherited fields are not found;
     * any reflection failure fails the test, and the unchecked cast only fails where the caller
     * uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private LoginView loginView() {
        return field(sdk, "loginView");
    }

    private SdkJsBridge page() {
        // Calls on this object stand in for the calls the login page's script would make.
        return (SdkJsBridge) shadowOf(loginView().getWebView()).getJavascriptInterface(SdkJsBridge.NAME);
    }

    /** The data of each message the game got for one CALLBACK_ id ("" for none). */
    private static List<String> callbacks(int id) {
        List<String> found = new ArrayList<>();
        // Each entry holds the receiving object, the method name and the message; the scan holds
        // the list's monitor throughout.
        synchronized (UnityPlayer.sent) {
            for (String[] m : UnityPlayer.sent) {
                try {
                    JSONObject msg = new JSONObject(m[2]);
                    // Messages that are not JSON are skipped by the catch; optInt gives 0 when id
                    // is missing, so such messages can only match id 0.
                    if (m[1].equals("OnSdkCallback") && msg.optInt("id") == id) found.add(msg.optString("data"));
                } catch (JSONException notCallback) {
                }
            }
        }
        return found;
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        // Polls every 10 ms for up to 20 seconds, running the main looper's queued work each round
        // so posted results can arrive; a condition that is already true returns at once without
        // idling.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void login() throws Exception {
        // Acts as the page reporting a successful login for uid u1, then waits for exactly one
        // login callback.
        page().onLogin("{\"uid\":\"u1\"}");
        await("login", () -> callbacks(MainActivityBase.CALLBACK_LOGIN).size() == 1);
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger with signum 1 keeps the digest positive and %032x restores leading zeros,
        // giving 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void startInitReachesGameAndOpensLoginPage() throws Exception {
        // The init callback arrived once, with empty data.
        assertEquals(List.of(""), callbacks(MainActivityBase.CALLBACK_INIT));
        // The login page's root layout has been attached to a parent.
        assertTrue(loginView().getRootLayout().getParent() != null);
    }

    @Test
    public void loginReachesGameAndFailureReopensPage() throws Exception {
        login();
        JSONObject json = new JSONObject(callbacks(MainActivityBase.CALLBACK_LOGIN).get(0));
        assertEquals("u1", json.getString("userid"));
        // The login callback's JSON carries the uid as userid, with a fixed login type.
        assertEquals("norriria", json.getString("loginType"));

        LoginView first = loginView();
        // A failed login with no data makes the SDK open a fresh login page without sending
        // another login callback to the game.
        sdk.onLogin(false, null, new ProxyError());
        await("login page again", () -> loginView() != first);
        assertEquals(1, callbacks(MainActivityBase.CALLBACK_LOGIN).size());
    }

    @Test
    public void logoutAccountReachesGame() throws Exception {
        login();
        game.logoutAccount();
        await("logout", () -> callbacks(MainActivityBase.CALLBACK_LOGOUT).size() == 1);
    }

    @Test
    public void submitExtendDataUploadsRoleWithMappedEvent() throws Exception {
        login();
        // Pairs of the game's eventType and the eventname expected in the uploaded role: 3 maps to
        // 1, 4 to 3 and 9 to 0.
        int[][] events = {{3, 1}, {4, 3}, {9, 0}};
        for (int[] e : events) {
            // StandIns keeps every upload, so the count taken before the call locates this call's
            // form at index uploads.
            int uploads = StandIns.sdk.requests("uploadgameroleinfo").size();
            game.submitExtendData("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"12\",\"eventType\":" + e[0] + "}");
            await("role upload", () -> StandIns.sdk.requests("uploadgameroleinfo").size() == uploads + 1);
            List<Map<String, String>> forms = StandIns.sdk.requests("uploadgameroleinfo");
            JSONObject role = new JSONObject(forms.get(uploads).get("gamerole"));
            assertEquals(String.valueOf(e[1]), role.getString("eventname"));
            assertEquals("r1", role.getString("roleid"));
            assertEquals("12", role.getString("rolelevel"));
        }
    }

    @Test
    public void paySignsOrderShowsRechargeAndBackClosesIt() throws Exception {
        login();
        int signs = StandIns.host.signSources.size();
        // An amount that is not a number throws straight from pay, before any sign thread is
        // started.
        assertThrows(NumberFormatException.class, () -> game.pay("{\"cpOrderId\":\"o0\",\"amount\":\"six\"}"));
        assertNull(game.getHttpSignMd5);

        game.pay("{\"cpOrderId\":\"o1\",\"amount\":\"6.29\",\"count\":2,\"goodsId\":\"g1\",\"goodsName\":\"Gems\",\"roleId\":\"r1\"}");
        // The sign request runs on its own thread; joining it makes its request to StandIns.host
        // visible.
        game.getHttpSignMd5.join(10000);
        // The signed source lists the fields alphabetically with the amount in cents: 6.29 becomes
        // 629, giving amount=629&app_id=10001&cporder=o1&timestamp=...&uid=u1.
        String source = "amount=629&app_id=10001&cporder=o1&timestamp=" + game.timestamp + "&uid=u1";
        assertEquals(List.of(source), StandIns.host.signSources.subList(signs, StandIns.host.signSources.size()));
        await("recharge page", () -> field(sdk, "rechargeIsShow"));
        String js = shadowOf(loginView().getWebView()).getLastEvaluatedJavascript();
        // The page gets uid, app id, timestamp and the MD5 of that source as its leading
        // arguments.
        assertTrue(js, js.startsWith("JsShowRecharge('u1','10001', '" + game.timestamp + "','" + md5(source.getBytes("UTF-8")) + "',"));
        // The order details follow URL-encoded, %22 being a quote and %3A a colon, so
        // "amount":"6.29" appears as %22amount%22%3A%226.29%22.
        assertTrue(js, js.contains("%22amount%22%3A%226.29%22") && js.contains("%22cporderid%22%3A%22o1%22"));

        // Back while recharge is showing closes it and is not consumed; the close is counted under
        // tick_18, with the uid, in the TickMgr preferences.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse((Boolean) field(sdk, "rechargeIsShow"));
        SharedPreferences ticks = game.getSharedPreferences("TickMgr", Context.MODE_PRIVATE);
        assertEquals(1, ticks.getInt("tick_18", 0));
        assertEquals("u1", ticks.getString("tick_18_uid", null));

        // Two orders in quick succession: each recharge shows its own order, timestamp and sign.
        signs = StandIns.host.signSources.size();
        // game.timestamp is read straight after each pay because the next pay overwrites it;
        // amounts 1 and 2 become 100 and 200 cents.
        game.pay("{\"cpOrderId\":\"o2\",\"amount\":\"1\"}");
        Thread first = game.getHttpSignMd5;
        String[] sources = {"amount=100&app_id=10001&cporder=o2&timestamp=" + game.timestamp + "&uid=u1", null};
        game.pay("{\"cpOrderId\":\"o3\",\"amount\":\"2\"}");
        sources[1] = "amount=200&app_id=10001&cporder=o3&timestamp=" + game.timestamp + "&uid=u1";
        // The two sign threads may finish in either order, so the sources are compared as a set.
        first.join(10000);
        game.getHttpSignMd5.join(10000);
        assertEquals(Set.of(sources), new HashSet<>(StandIns.host.signSources.subList(signs, signs + 2)));
        List<String> shown = new ArrayList<>();
        // Each recharge show overwrites the WebView's last evaluated script, so queued tasks run
        // one at a time and the script is recorded after each.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            shown.add(shadowOf(loginView().getWebView()).getLastEvaluatedJavascript());
        }
        for (String sent : sources) {
            // Pulls the timestamp and order id back out of each source to rebuild the expected
            // start of its JsShowRecharge call.
            String timestamp = sent.replaceAll(".*timestamp=(\\d+).*", "$1");
            String order = sent.replaceAll(".*cporder=(o\\d).*", "$1");
            String start = "JsShowRecharge('u1','10001', '" + timestamp + "','" + md5(sent.getBytes("UTF-8")) + "',";
            assertTrue(sent + " in " + shown, shown.stream().anyMatch(call -> call.startsWith(start) && call.contains("%22cporderid%22%3A%22" + order + "%22")));
        }
    }

    /** The trading SDK's init through the game's call; the SDK keeps its state process-wide. */
    private void initTrading() throws Exception {
        // Resetting the init state makes initSDK run again even if an earlier test already
        // initialised the SDK.
        TradingSDKManager.INSTANCE.setMInitState(0);
        // Earlier calls may have produced entrance-info callbacks, so the wait counts from the
        // current number.
        int before = callbacks(MainActivityBase.CALLBACK_CheckEntranceInfo).size();
        game.ExeSdkFuncNoReturn("initSDK", "");
        await("trading init", () -> callbacks(MainActivityBase.CALLBACK_CheckEntranceInfo).size() == before + 1);
    }

    @Test
    public void tradingViewsWaitForInitThenOpenAndPagesReachGame() throws Exception {
        // Before init these calls are ignored: no view manager is created and the game info is not
        // stored.
        for (String call : new String[]{"showTradingView", "showBackToView", "sendDataToH5", "setGameInfoJson"}) {
            game.ExeSdkFuncNoReturn(call, "{\"before\":1}");
        }
        assertNull(game.tradingSDKViewManager);
        assertFalse("{\"before\":1}".equals(TradingSdkState.gameInfoJson));
        // checkEntranceInfo answers the game even before init.
        game.ExeSdkFuncNoReturn("checkEntranceInfo", "");
        await("entrance info", () -> callbacks(MainActivityBase.CALLBACK_CheckEntranceInfo).size() == 1);

        initTrading();
        TradingSDKViewManager views = game.tradingSDKViewManager;
        game.ExeSdkFuncNoReturn("setGameInfoJson", "{\"server\":\"s1\"}");
        assertEquals("{\"server\":\"s1\"}", TradingSdkState.gameInfoJson);
        game.ExeSdkFuncNoReturn("showTradingView", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(views.tradingViewIsShowing());
        BaseMainPagePopWindow main = field(views, "tradingSDKH5PopWindow");
        game.ExeSdkFuncNoReturn("sendDataToH5", "{\"a\":1}");
        // sendDataToH5 passes its JSON to the page as an escaped JavaScript string literal.
        assertEquals("javascript:receiverDataCallback(\"{\\\"a\\\":1}\")", shadowOf(main.getWebView()).getLastEvaluatedJavascript());
        BaseMainPagePopWindow.TradingSDKMainPageJSObject page = (BaseMainPagePopWindow.TradingSDKMainPageJSObject)
                shadowOf(main.getWebView()).getJavascriptInterface("TradingSDKMainPageJs");
        // A call from the trading page's script reaches the game as a ReceiveSdkMessage callback
        // once the main looper runs.
        page.sendDataToGame("{\"b\":2}", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("{\"b\":2}"), callbacks(MainActivityBase.CALLBACK_ReceiveSdkMessage));
        page.uploadMultipleImage(1); // the picker's result comes back through the activity
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 211 carries the picker's chosen files, and the chosen name is handed to the
        // page's selectImageCallback.
        game.onActivityResult(211, Activity.RESULT_OK, new Intent().putExtra("selectItems", new ArrayList<>(List.of("a.png"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:selectImageCallback(\"a.png\")", shadowOf(main.getWebView()).getLastEvaluatedJavascript());
        game.ExeSdkFuncNoReturn("closeTradingSDKView", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(views.tradingViewIsShowing());

        game.ExeSdkFuncNoReturn("showBackToView", "");
        shadowOf(Looper.getMainLooper()).idle();
        BackToIconPopup icon = field(views, "backToPopWindow");
        assertTrue(icon.isShowing());
        // Tapping the icon opens the shelves popup, whose WebView then receives the data sent for
        // the goods shelves window.
        icon.backToIcon.performClick();
        game.ExeSdkFuncNoReturn("sendDataToH5_goodsShelvesWindow", "{\"c\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:receiverDataCallback(\"{\\\"c\\\":3}\")", shadowOf(icon.popup.getWebView()).getLastEvaluatedJavascript());
        game.ExeSdkFuncNoReturn("dismissBackToView", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icon.isShowing());
    }

    @Test
    public void aesAnswersAfterTradingInitOnly() throws Exception {
        // Before trading init, the AES calls return null.
        assertNull(game.ExeSdkFunc("encryptAES", "hello"));
        initTrading();
        String secret = game.ExeSdkFunc("encryptAES", "hello");
        // The cipher text is non-empty, differs from the input and decrypts back to it, while sign
        // returns an empty string.
        assertFalse(secret.isEmpty() || secret.equals("hello"));
        assertEquals("hello", game.ExeSdkFunc("decryptAES", secret));
        assertEquals("", game.ExeSdkFunc("sign", "hello"));
    }

    @Test
    public void itemConfirmAndRejectReachGame() throws Exception {
        initTrading();
        game.ExeSdkFuncNoReturn("itemConfirm", "{\"operationCode\":\"c1\",\"orderId\":5}");
        await("confirm", () -> callbacks(MainActivityBase.CALLBACK_Check996BuyItem).size() == 1);
        game.ExeSdkFuncNoReturn("itemReject", "{\"operationCode\":\"c2\",\"orderId\":6}");
        await("reject", () -> callbacks(MainActivityBase.CALLBACK_Check996BuyItem).size() == 2);
        // itemConfirm reports data 1 and itemReject data 2, in call order.
        assertEquals(List.of("1", "2"), callbacks(MainActivityBase.CALLBACK_Check996BuyItem));
    }

    @Test
    public void versionGettersReadHotUpdateAndSavedVersionOutlivesRestart() throws Exception {
        // The server version comes from the version check against StandIns, which finishes
        // asynchronously after start.
        await("version check", () -> game.GetServerResVersion().equals("1.0.2.7"));
        assertEquals("1.0.0.7", game.GetInstallResVersion());
        // The update URLs point at a StandIns server on loopback.
        assertTrue(game.GetResUpdateUrl().matches("http://127\\.0\\.0\\.1:\\d+/res/"));
        assertTrue(game.GetCommonResUpdateUrl().endsWith("/res/common/"));
        // After ResUpdateSuccess("1.0.2"), the local version reads 1.0.2.7.
        game.ResUpdateSuccess("1.0.2");
        assertEquals("1.0.2.7", game.GetLocalResVersion());

        controller.pause().stop().destroy();
        ConfigInfo.CurAPKVersion = ConfigInfo.PackageVersion; // as a new process starts
        // A new activity reads the saved local version at once; waiting for its init keeps its
        // start-up from running into tearDown, which destroys this newer activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1.0.2.7", controller.get().GetLocalResVersion());
        await("init of the new start", () -> callbacks(MainActivityBase.CALLBACK_INIT).size() == 2);

        // GetApkMd5 must equal the MD5 of the installed APK file itself.
        String apk = game.getPackageManager().getApplicationInfo(game.getPackageName(), 0).sourceDir;
        try (FileInputStream in = new FileInputStream(apk)) {
            assertEquals(md5(in.readAllBytes()), game.GetApkMd5());
        }
    }

    @Test
    public void restartSchedulesLaunchIntentAndFinishes() {
        game.restartApplication("");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // Restart schedules an RTC alarm whose pending intent launches MainActivity, then finishes
        // the current activity.
        assertEquals(AlarmManager.RTC, alarm.getType());
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void toUnityAndToXkira() throws Exception {
        game.toUnity("hello");
        game.toXkira("{\"action\":1001}");
        game.toXkira("{\"action\":2002}");
        game.toXkira("{\"action\":7}");
        List<String> sent = new ArrayList<>();
        // Only messages sent to the toUnity method count, each recorded as receiver name and
        // message.
        for (String[] m : UnityPlayer.sent) if (m[1].equals("toUnity")) sent.add(m[0] + " " + m[2]);
        // Four calls give three messages, because action 7 sends nothing back.
        assertEquals(3, sent.size());
        assertEquals("Main hello", sent.get(0));
        // substring(5) drops "Main "; action 1001 answers with data.gameId 101, and action 2002 is
        // answered with the same action and code 200.
        assertEquals("101", new JSONObject(sent.get(1).substring(5)).getJSONObject("data").getString("gameId"));
        JSONObject reply = new JSONObject(sent.get(2).substring(5));
        assertEquals(2002, reply.getInt("action"));
        assertEquals(200, reply.getInt("code"));
    }

    @Test
    public void eventsReachTheSdks() throws Exception {
        // Lifecycle and system events are passed through without failing.
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        game.onNewIntent(new Intent());
        game.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        game.onWindowFocusChanged(true);
        // The TCP long connection comes up on its own after start.
        await("tcp session", () -> TcpLongConnectionService.getInstance().isSessionReady());
        controller.pause().stop().destroy();
        // Destroying the activity closes the session at once, with no wait needed.
        assertFalse(TcpLongConnectionService.getInstance().isSessionReady());
    }
}
