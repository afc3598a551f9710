/*
 * The trading SDK's core jobs through TradingSDKManager, called as a host calls it, against the
 * stand-in trading server on loopback: initSDK (and its retry after a failure), getAppParams, AES,
 * item confirm / reject, host failover with the host check, and the login event report. The
 * request parameters travel RSA-encrypted; RecordingRsa reads them as they go into the cipher.
 */
package com.hy.trading;

import android.app.Activity;

import com.hy.trading.base.network.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import app.image.util.ApiConfig;
import app.image.util.DeviceInfo;
import app.image.util.TradingSdkState;
import standin.TradingServer;

import static com.hy.trading.Answer.answer;
import static com.hy.trading.Answer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Activity, SharedPreferences and main Looper that initSDK and the
 * failover code use.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingSDKManagerTest {
    /**
     * A 32-character key, a valid AES key length; aesRoundTripsWithTheAppKey contrasts it with a
     * short key that yields no ciphertext.
     */
    private static final String KEY = "0123456789abcdef0123456789ABCDEF";
    private static final TradingSDKManager SDK = TradingSDKManager.INSTANCE;

    /**
     * server is the SDK's normal base URL; primary and backup are the two failover hosts, each on
     * its own port so a test can tell which host received a request.
     */
    private final TradingServer server = new TradingServer();
    private final TradingServer primary = new TradingServer();
    private final TradingServer backup = new TradingServer();
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server.start();
        primary.start();
        backup.start();
        ApiConfig.INSTANCE.setBaseUrl(server.getBaseUrl());
        ApiConfig.primaryHost = primary.getBaseUrl();
        ApiConfig.backupHost = backup.getBaseUrl();
        // Fresh SDK state: the SDK keeps it in process-wide statics.
        SDK.setMInitState(0);
        SDK.setStandbyHostIsChecking(false);
        // Cleared so that the tests can see initSDK or getAppParams set it again.
        TradingSdkState.appParam = null;
        // Cleared so that the non-empty device values in the login report must have been filled
        // during that test.
        DeviceInfo.deviceModel = DeviceInfo.osVersion = DeviceInfo.language = DeviceInfo.lastRequestId = "";
        DeviceInfo.pendingCount = DeviceInfo.retryCount = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingRsa.install();
    }

    @After
    public void tearDown() {
        server.stop();
        primary.stop();
        backup.stop();
        HttpRequestHelper.release();
    }

    private Answer initSdk(String extraInfo) {
        return answer(a -> SDK.initSDK("app-1", KEY, "com.example.game", activity, extraInfo, a));
    }

    private static TradingServer.Received last(TradingServer server) {
        List<TradingServer.Received> requests = server.requests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void initSdkAsksUserInfoThenAppParamsAndCanBeRetriedAfterAFailure() throws Exception {
        // All three hosts fail, so failover has nowhere to go and the 500 reaches the callback.
        server.failWith(500);
        primary.failWith(500);
        backup.failWith(500);
        Answer failed = initSdk("");
        assertEquals(Integer.valueOf(500), failed.code);
        assertNull(TradingSdkState.appParam);

        // After failWith(0) the base server answers normally again, while primary and backup still
        // fail.
        server.failWith(0);
        Answer ok = initSdk("");
        assertNull(ok.message);
        assertEquals(200, new JSONObject(ok.data).getInt("code"));
        assertNotNull(TradingSdkState.appParam);
        List<TradingServer.Received> requests = server.requests();
        // A successful init sends two requests in order, userInfo and then appParam, so these are
        // the last two.
        TradingServer.Received userInfo = requests.get(requests.size() - 2);
        assertEquals("GET /user/pb/api/user/v1/userInfo", userInfo.method + " " + userInfo.path);
        TradingServer.Received appParam = last(server);
        assertEquals("GET /user/pb/api/user/v1/appParam", appParam.method + " " + appParam.path);
        assertTrue(appParam.query.startsWith("rsa_params="));
        JSONObject params = new JSONObject(RecordingRsa.lastPlaintext());
        assertEquals(1, params.getInt("deviceType"));
        assertFalse(params.getString("sign").isEmpty());

        // Not waited for: the refusal message is already set when initSDK returns, because a
        // finished init is refused before any request is sent.
        Answer again = new Answer();
        SDK.initSDK("app-1", KEY, "com.example.game", activity, "", again);
        assertEquals("SDK初始化进行中或已经成功初始化", again.message);
    }

    @Test
    public void getAppParamsSetsAppParamAndRefusesASignParameter() {
        Answer answer = answer(a -> SDK.getAppParams("app-1", KEY, "com.example.game", a));
        assertNotNull(answer.data);
        assertNotNull(TradingSdkState.appParam);

        int sent = server.requests().size();
        HashMap<String, Object> withSign = new HashMap<>();
        withSign.put("sign", "x");
        Answer refused = new Answer();
        // Like the refused initSDK, this answers before returning, so no await is needed and no
        // request reaches the server.
        SDK.getAppParams("app-1", KEY, "com.example.game", refused, withSign);
        assertEquals(Integer.valueOf(-300), refused.code);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void aesRoundTripsWithTheAppKey() {
        answer(a -> SDK.getAppParams("app-1", KEY, "com.example.game", a));
        // The AES key comes from the app key passed to getAppParams just before.
        String secret = SDK.encryptAES("支付 token 42");
        assertFalse(secret.isEmpty());
        assertNotEquals("支付 token 42", secret);
        assertEquals("支付 token 42", SDK.decryptAES(secret));

        answer(a -> SDK.getAppParams("app-1", "short-key", "com.example.game", a));
        // After getAppParams with a key that is not a valid AES length, encryptAES gives an empty
        // string instead of throwing.
        assertEquals("", SDK.encryptAES("支付 token 42"));
    }

    @Test
    public void itemConfirmAndRejectPostTheirJson() throws Exception {
        for (String path : new String[] {"itemConfirm", "itemReject"}) {
            Answer answer = new Answer();
            if (path.equals("itemConfirm")) {
                SDK.itemConfirm("op-7", 42, answer);
            } else {
                SDK.itemReject("op-7", 42, answer);
            }
            // Read before waiting: the parameters are already encrypted by the time the call
            // returns.
            JSONObject params = new JSONObject(RecordingRsa.lastPlaintext());
            await(() -> answer.done);
            assertNotNull(answer.data);
            TradingServer.Received post = last(server);
            assertEquals("POST /exchange/pb/api/h5sdk/exchange/v1/" + path, post.method + " " + post.path);
            assertTrue(post.headers.get("Content-type").get(0).startsWith("application/json"));
            assertEquals("android", post.headers.get("Device").get(0));
            // The JSON body holds only rsa_params; operationCode and orderId are inside the
            // encrypted text.
            assertEquals(1, new JSONObject(post.body).length());
            assertFalse(new JSONObject(post.body).getString("rsa_params").isEmpty());
            assertEquals("op-7", params.getString("operationCode"));
            assertEquals(42, params.getInt("orderId"));
        }
    }

    @Test
    public void failoverMovesToTheHostThatAnswersUntilTheHostCheckRestoresTheUrls() throws Exception {
        // Init runs first while every host answers, so the failure set up below hits only
        // getAppParams.
        initSdk("");
        server.failWith(503);
        primary.failWith(502);
        Answer answer = answer(a -> SDK.getAppParams("app-1", KEY, "com.example.game", a));

        assertNotNull(answer.data);
        TradingServer.Received first = last(server);
        for (TradingServer retried : new TradingServer[] {primary, backup}) {
            assertEquals(first.path, last(retried).path);
            assertEquals(first.query, last(retried).query);
        }
        // After failover every service URL is built on the backup host, and the SDK saves that
        // host in its preferences.
        assertEquals(backup.getBaseUrl(), ApiConfig.baseUrl);
        assertEquals(backup.getBaseUrl() + "/user", ApiConfig.userUrl);
        assertEquals(backup.getBaseUrl(), activity.getSharedPreferences("xqhy_trading_SDK", 0)
                .getString("tradingSDK_standbyHost", ""));
        // Failover leaves the standby-host check flagged as running.
        assertTrue(SDK.getStandbyHostIsChecking());

        // The hourly check, run now: the standby host says the main host is back.
        new StandbyHostCheckTask().run();
        await(() -> !SDK.getStandbyHostIsChecking());
        assertEquals("/user/pb/api/h5sdk/system/v1/onlineCheck", last(backup).path);
        // The online check on the backup host returns the URLs to the SDK's built-in main host,
        // not to the test's base server, and clears the saved standby host to an empty string.
        assertEquals("https://sdk-host.example", ApiConfig.baseUrl);
        assertEquals("https://sdk-host.example/exchange", ApiConfig.exchangeUrl);
        assertEquals("", activity.getSharedPreferences("xqhy_trading_SDK", 0)
                .getString("tradingSDK_standbyHost", null));
    }

    @Test
    public void loginSuccessReportsGameAuWithTheDeviceValues() throws Exception {
        initSdk("");
        // Report data set before the login, which the login event report draws on.
        SDK.setSDKReportDataJson("{\"app_ver\":\"3.1\",\"id\":\"u7\",\"channel\":\"ch9\",\"deviceId\":\"dev5\"}");
        SDK.setLoginSuccessTimes(4, 77, "u8");
        // Read straight after setLoginSuccessTimes, because the event is encrypted before that
        // call returns; the await then waits for the doTrack request itself to reach the server.
        JSONObject event = new JSONObject(new JSONObject(RecordingRsa.lastPlaintext()).getString("eventJson"));
        await(() -> last(server).path.equals("/exchange/pb/api/eventTracking/v1/doTrack"));

        assertEquals("game_AU", event.getJSONObject("event").getString("name"));
        // game_id comes from the second argument, 77, of setLoginSuccessTimes.
        assertEquals(77, event.getJSONObject("properities").getLong("game_id"));
        assertEquals("3.1", event.getString("app_ver"));
        assertEquals("ch9", event.getString("channel"));
        // The user id is the third argument, u8, not the u7 in the report data.
        assertEquals("u8", event.getJSONObject("user").getString("id"));
        JSONObject device = event.getJSONObject("device");
        // The device id comes from the report data's deviceId.
        assertEquals("dev5", device.getString("id"));
        for (String filled : new String[] {"model", "os", "lang", "ua"}) {
            assertFalse(filled, device.getString(filled).isEmpty());
        }
        // The screen size must be filled in, since both width and height must be positive.
        assertTrue(device.getInt("width") > 0 && device.getInt("height") > 0);
    }
}
