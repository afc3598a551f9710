/*
 * TradingSDKManager's calls by group (account and login, real-name check, help, market, selling,
 * buying, withdrawal, any URL, device info), called as a host calls them against the stand-in
 * trading server: for each call the method and path that reached the server and the reply that
 * reached the caller's callback; then an error reply and a reply without data.
 */
package com.hy.trading;

import android.app.Activity;
import android.graphics.Bitmap;

import com.hy.trading.base.network.HttpRequestHelper;
import com.hy.trading.base.network.bean.ResponseBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import api.EncodedPathRequest;
import app.image.util.ApiConfig;
import app.image.util.UserSession;
import standin.TradingServer;

import static com.hy.trading.Answer.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric supplies the Android classes (Activity, Bitmap, Looper) that the SDK and the Answer
 * helper need on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingSDKCallsTest {
    /**
     * A process-wide singleton: its init state carries over from test to test, which is why setUp
     * resets it before each initSDK.
     */
    private static final TradingSDKManager SDK = TradingSDKManager.INSTANCE;
    /**
     * Path prefixes, joined with each call's last segment to form the method and path the server
     * must have received. E and P are both exchange paths and differ only in the df and pb
     * segment.
     */
    private static final String E = "/exchange/df/api/exchange/v1/";
    private static final String P = "/exchange/pb/api/exchange/v1/";
    private static final String U = "/user/pb/api/user/v1/";
    private static final String X = "/extract/pt/api/extractApply/v1/";

    /**
     * Gives each test its own directory for the image files, deleted when the test ends.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * JUnit makes a new instance for every test, so each test gets its own server and its own
     * request list.
     */
    private final TradingServer server = new TradingServer();
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        server.start();
        ApiConfig.INSTANCE.setBaseUrl(server.getBaseUrl());
        // The primary and backup hosts point at the same server, so any failover during these
        // tests still reaches it and its request list.
        ApiConfig.primaryHost = ApiConfig.backupHost = server.getBaseUrl();
        // Without this reset, a second initSDK in the same process is refused because the SDK
        // counts itself as initialising or already initialised.
        SDK.setMInitState(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installed before initSDK so the provider is already first when the SDK asks for its RSA
        // cipher.
        RecordingRsa.install();
        // answer blocks until the init callback fires. The extra info's id, channel, deviceId,
        // channel_ID and customerSdkChannel come back from getDeviceInfo in deviceInfoForThePage.
        answer(a -> SDK.initSDK("app-1", "0123456789abcdef0123456789ABCDEF", "com.example.game", activity,
                "{\"id\":\"u1\",\"channel\":\"ch\",\"deviceId\":\"dev\",\"channel_ID\":\"c9\","
                        + "\"customerSdkChannel\":\"cs\"}", a));
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after every test alongside stopping that test's server.
        HttpRequestHelper.release();
    }

    private TradingServer.Received request(int fromEnd) {
        List<TradingServer.Received> requests = server.requests();
        // fromEnd counts back from the newest request: with five recorded, request(0) is index 4
        // and request(1) is index 3.
        return requests.get(requests.size() - 1 - fromEnd);
    }

    /** Makes one call; checks the request that reached the server and that the caller got its reply. */
    private JSONObject call(String methodAndPath, Consumer<Answer> call) throws Exception {
        // The count taken before the call lets the check below prove that exactly one request was
        // sent for it.
        int before = server.requests().size();
        Answer answer = answer(call);
        // Read right after the callback, so this is the parameter set the SDK encrypted for this
        // call.
        JSONObject params = new JSONObject(RecordingRsa.lastPlaintext());
        assertEquals(before + 1, server.requests().size());
        TradingServer.Received request = request(0);
        assertEquals(methodAndPath, request.method + " " + request.path);
        // The callback's message is the assertion message, so a failure shows what the SDK
        // reported.
        assertNull(answer.message, answer.code);
        // The callback must get the server's reply text unchanged.
        assertEquals(request.reply, answer.data);
        // Every encrypted parameter set carries a sign entry, so an empty one means signing did
        // not run.
        assertFalse(params.getString("sign").isEmpty());
        return params;
    }

    @Test
    public void loginsStoreTheSessionAskForTheUserInfoAndLogoutClearsIt() throws Exception {
        JSONObject sms = call("POST " + U + "sendSms", a -> SDK.sendSmsForPhoneLogin("13800000000", a));
        assertEquals("phoneLogin", sms.getString("smsType"));
        // Each pair gives the last path segment of the login POST and the call that makes it.
        // These do not go through call, because each login sends two requests: the POST and then a
        // GET for userInfo.
        Object[][] logins = {
                {"loginRequestParams", (Consumer<Answer>) a -> SDK.gamePhoneLoginWithSecretText(7, "138", "1234", "s", a)},
                {"loginRequestParams", (Consumer<Answer>) a -> SDK.gamePhoneLoginWithGameToken(7, "138", "1234", "gt", "s1", a)},
                {"tokenLogin", (Consumer<Answer>) a -> SDK.gameSDKLogin(7, "secret", a)},
                {"queryParams", (Consumer<Answer>) a -> SDK.gameSDKLogin1_2(7, "secret", a)},
                {"gameTokenLogin", (Consumer<Answer>) a -> SDK.gameTokenLogin(7, "gt", "s1", a)},
                {"query", (Consumer<Answer>) a -> SDK.gameTokenLogin1_2(7, "gt", "s1", a)},
        };
        for (Object[] login : logins) {
            // The session is reset before each login, so the checks below show that this login set
            // it; the stale token "old" must be replaced.
            UserSession.loginData = null;
            UserSession.loggedIn = false;
            UserSession.userToken = "old";
            @SuppressWarnings("unchecked")
            Answer answer = answer((Consumer<Answer>) login[1]);
            // Read after the userInfo GET, so this is that request's parameter set, which also
            // carries the package name given to initSDK.
            assertEquals("com.example.game", new JSONObject(RecordingRsa.lastPlaintext()).getString("packageName"));
            TradingServer.Received sent = request(1);
            assertEquals("POST " + U + login[0], sent.method + " " + sent.path);
            assertEquals(sent.reply, answer.data);
            assertEquals("GET " + U + "userInfo", request(0).method + " " + request(0).path);
            assertNotNull(UserSession.loginData);
            assertNotEquals("old", UserSession.userToken);
            assertTrue(UserSession.loggedIn);
        }
        // After the loop, request(1) is the last login's POST, whose body is sent as JSON.
        assertTrue(request(1).headers.get("Content-type").get(0).startsWith("application/json"));

        call("GET " + U + "update", SDK::getUserInfo);
        call("GET " + U + "checkBindingPhone", SDK::checkBindingPhone);
        call("POST " + U + "productParams", a -> SDK.bindingPhone(7, "1234", "gt", "138", "s1", a));
        // Logout must leave the session as below: no login data, an empty token and the logged-out
        // flag.
        call("POST " + U + "logout", SDK::loginOut);
        assertNull(UserSession.loginData);
        assertEquals("", UserSession.userToken);
        assertFalse(UserSession.loggedIn);
    }

    @Test
    public void realNameCheckPostsBothIdCardImagesWithoutRsa() throws Exception {
        // Uses call because authCheck still goes through the RSA path; the two upload calls below
        // do not, so lastPlaintext would be stale for them.
        call("GET " + U + "authCheck", SDK::checkAuthentication);
        File behind = folder.newFile("behind.jpg");
        File front = folder.newFile("front.jpg");
        for (File file : new File[] {behind, front}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Robolectric's Bitmap writes an 8×8 JPEG so each file starts with real JPEG
                // bytes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        for (String path : new String[] {"userAuth", "userAuth1"}) {
            Answer answer = answer(a -> {
                if (path.equals("userAuth")) {
                    SDK.userAuthentication(behind.getPath(), front.getPath(), a);
                } else {
                    SDK.userAuthentication1_2(behind.getPath(), front.getPath(), a);
                }
            });
            TradingServer.Received post = request(0);
            assertEquals("POST " + U + path, post.method + " " + post.path);
            JSONObject body = new JSONObject(post.body);
            // This request sends its fields in the plain JSON body, with no rsa_params entry.
            assertFalse(body.has("rsa_params"));
            for (String image : new String[] {"idCardBehind", "idCardFront"}) {
                byte[] jpeg = java.util.Base64.getDecoder().decode(body.getString(image));
                // 0xFF 0xD8 is the JPEG start-of-image marker, so each base64 field decodes to the
                // image file's bytes.
                assertEquals((byte) 0xFF, jpeg[0]);
                assertEquals((byte) 0xD8, jpeg[1]);
            }
            assertFalse(body.getString("sign").isEmpty());
            // Both sides are reparsed before comparing, so formatting differences in the JSON text
            // do not count.
            assertEquals(new JSONObject(post.reply).toString(), new JSONObject(answer.data).toString());
        }
    }

    @Test
    public void helpAndFeedback() throws Exception {
        JSONObject feedback = call("POST " + U + "config", a -> SDK.userFeedBack("3", "卡顿", a));
        // The feedback text must arrive unchanged, non-ASCII characters included.
        assertEquals("卡顿", feedback.getString("text"));
        call("GET " + U + "passwordLogin", SDK::userFeedBackTypeList);
        assertEquals("rc", call("GET " + U + "product", a -> SDK.faqList("rc", a)).getString("keyword"));
    }

    @Test
    public void marketBrowsing() throws Exception {
        call("GET " + E + "getTradeId", SDK::getTradeId);
        call("GET " + P + "game/gameCommodityCount", a -> SDK.gameSellCommodityCount(7, a));
        call("GET " + P + "coinType", SDK::saleCurrencyList);
        call("GET " + P + "sellConfig", SDK::sellConfig);
        call("GET " + E + "moneyBalance", SDK::userMoneyBalance);
        call("GET " + P + "serverPage", a -> SDK.serverPage(1, 20, "s", a));
        call("GET " + E + "roleInfo", a -> SDK.roleInfo("r", 3, 7, a));
        call("GET " + P + "marqueeList", SDK::marqueeList);
        call("GET " + P + "onShelfLimit", SDK::onShelfTimeLimit);
        call("GET " + P + "commodityInfo", a -> SDK.getCommodityInfo(5, a));
        // Several arguments are empty strings or null.
        JSONObject list = call("GET " + P + "commodityList",
                a -> SDK.getCommodityList(7, 1, "", null, 2L, 1, 20, "asc", "", "", 3, "", a));
        assertEquals(2, list.getInt("coinConfigId"));
        assertEquals("asc", list.getString("orderPrice"));
        // The keys checked as absent must not be sent at all for this call, rather than being sent
        // empty.
        assertFalse(list.has("roleId") || list.has("roleType") || list.has("orderLevel"));
        call("GET " + E + "myCommodity", a -> SDK.commodityList("u1", 7, 1, 20, 3, "r1", a));
        call("GET " + E + "targetCommodity", a -> SDK.targetMineCommodity(7, "u1", 1, 20, "r1", 3, null, "desc", a));
        call("GET " + E + "checkUser", a -> SDK.checkUser(42, a));
        // checkUser is a GET, so its encrypted parameters travel in the query string as
        // rsa_params.
        assertTrue(request(0).query.startsWith("rsa_params="));
    }

    @Test
    public void selling() throws Exception {
        call("GET " + E + "publishAccountCheck", a -> SDK.publishAccountCheck(1, 7, 2, 3, "s", "9.9", "r1", "r",
                0, 1, 50, null, 1, "t", null, null, a));
        String[] images = {"a.jpg", "b.jpg"};
        String[] none = {};
        // The image arrays go in as given: two names, or none.
        JSONObject role = call("POST " + E + "publishAccount", a -> SDK.gameRoleGrounding(1, 7, 2, 3, "s", "9.9",
                "r1", "r", 0, 1, 50, 8L, 1, null, null, 2, images, none, none, none, none, none, none, none,
                images, null, null, null, null, null, null, a));
        assertEquals("b.jpg", role.getJSONArray("equipImages").getString(1));
        // An empty array is sent as an empty JSON array, while the key checked as absent is left
        // out entirely.
        assertEquals(0, role.getJSONArray("bagImages").length());
        assertEquals(2, role.getJSONArray("heroAttributeImages").length());
        assertFalse(role.has("heroBagImages"));
        JSONObject coin = call("POST " + E + "publishCoin", a -> SDK.gameCurrencyGrounding(7, 2, 3, "s", null, "d",
                "9.9", "r1", "r", 1, 50, null, 1000, 4, a));
        assertEquals(1000, coin.getLong("coinNum"));
        call("PUT " + E + "onShelf", a -> SDK.onShelf(5, a));
        call("PUT " + E + "downShelf", a -> SDK.offShelf(5, a));
        call("POST " + E + "delGoods", a -> SDK.delGoods(5, a));
        assertEquals(990, call("PUT " + E + "modifyPrice", a -> SDK.modifyPrice(5, 990, a)).getInt("price"));
        // request(0) is the modifyPrice PUT, whose body is form-encoded, unlike the JSON posts.
        assertTrue(request(0).headers.get("Content-type").get(0).startsWith("application/x-www-form-urlencoded"));
        call("POST " + E + "takeBack", a -> SDK.takeBackCommodity(5, a));
        call("POST " + E + "takeBackRole", a -> SDK.takeBackRole("r1", a));
        call("GET " + E + "checkConsignmentSwitch", a -> SDK.checkConsignmentSwitch(7, 3, a));
        call("POST " + E + "closeConsignmentSwitch", a -> SDK.closeConsignmentSwitch(7, 3, a));
        // The same sendSms path as the phone login, told apart only by smsType.
        assertEquals("verifyCode", call("POST " + U + "sendSms",
                a -> SDK.sendSmsForVerifyCode("138", a)).getString("smsType"));
        call("POST " + E + "verifyCode", a -> SDK.verifyCodeOpenConsignmentSwitch("1234", 7, "gt", 3, a));
    }

    @Test
    public void uploadFileAsksForTheSignedUrlThenPutsTheImageThere() throws Exception {
        File image = folder.newFile("shot.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        // The stand-in cannot encrypt a signed URL with the server's private key: it answers an
        // empty one, so the call ends at the first step.
        Answer answer = answer(a -> SDK.uploadFile("equip", "r1", image.getPath(), a));
        JSONObject params = new JSONObject(RecordingRsa.lastPlaintext());
        assertEquals("GET " + E + "generatePreSignedUrl", request(0).method + " " + request(0).path);
        assertEquals("equip", params.getString("imageType"));
        assertEquals("r1", params.getString("roleId"));
        assertEquals(Integer.valueOf(-100), answer.code);

        // The second step, given the URL such a reply carries.
        String signed = server.getBaseUrl() + "/oss/r1/shot.jpg?Signature=x";
        // Drives the second step directly with a reply of code 200 carrying the signed URL, as the
        // first step would have received from a real server.
        Answer put = answer(a -> new UploadFileCallback(a, image).onRequestSuccess(new ResponseBean<>(200, "", signed)));
        TradingServer.Received upload = request(0);
        assertEquals("PUT /oss/r1/shot.jpg", upload.method + " " + upload.path);
        // The signed URL's query must survive unchanged, because the signature lives there.
        assertEquals("Signature=x", upload.query);
        assertEquals("image/jpeg", upload.headers.get("Content-type").get(0));
        // 5 is the number of bytes written to the file above, so the whole file is sent as the
        // body.
        assertEquals("5", upload.headers.get("Content-length").get(0));
        // The callback gets the uploaded file's URL without its signature query.
        assertEquals(server.getBaseUrl() + "/oss/r1/shot.jpg", put.data);
    }

    @Test
    public void buying() throws Exception {
        JSONObject order = call("POST " + E + "orderPlace", a -> SDK.placeOrder(5, 7, "r1", "r", "50", "s", 3, a));
        assertEquals("android", order.getString("deviceType"));
        // The expected path after /pay comes from EncodedPathRequest rather than being spelled out
        // here.
        call("POST /pay" + new EncodedPathRequest().setUrl(), a -> SDK.payOrder("b1", "9.9", a));
        call("GET " + E + "orderStatus", a -> SDK.orderStatus(11, a));
        call("GET " + E + "cancelOrder", a -> SDK.cancelOrder("11", a));
        call("GET " + E + "getFinishBuyOrderList", a -> SDK.getFinishOrderList(1, 20, "r1", 1, null, a));
    }

    @Test
    public void withdrawal() throws Exception {
        call("GET " + X + "config", SDK::extractConfig);
        call("GET " + X + "redPoint", SDK::extractRedPoint);
        call("GET " + X + "userInfo", SDK::extractAccountInfo);
        // The amount passed in must arrive unchanged as money.
        assertEquals(500, call("POST " + X + "save", a -> SDK.extractApplyFor("acc", "dev", 500, 7, 3, a))
                .getLong("money"));
        call("GET " + X + "page", a -> SDK.extractRecordList(1, 20, a));
        call("GET " + X + "detail", a -> SDK.extractRecordDetails(9, a));
        call("POST " + X + "cancel", a -> SDK.cancelExtractApplyFor(9, a));
    }

    @Test
    public void anyUrlWithTheCallersHeaders() throws Exception {
        String url = server.getBaseUrl() + "/game/notice";
        Map<String, String> headers = Collections.singletonMap("X-Game", "g7");
        Map<String, Object> params = Collections.singletonMap("page", 2);
        assertEquals(2, call("GET /game/notice", a -> SDK.sendGetCommonRequest(params, url, headers, a)).getInt("page"));
        assertEquals("g7", request(0).headers.get("X-game").get(0));
        call("POST /game/notice", a -> SDK.sendPostCommonRequest(params, url, headers, a));
        // A null header map is accepted for the PUT.
        call("PUT /game/notice", a -> SDK.sendPutCommonRequest(params, url, null, a));

        int sent = server.requests().size();
        // A caller parameter named sign is refused with code -300 before anything is sent, so the
        // request count does not change.
        Answer refused = answer(a -> SDK.sendPostCommonRequest(Collections.singletonMap("sign", "x"), url, null, a));
        assertEquals(Integer.valueOf(-300), refused.code);
        assertEquals(sent, server.requests().size());
    }

    @Test
    public void deviceInfoForThePage() throws Exception {
        // getDeviceInfo returns the extra info passed to initSDK in setUp, with its deviceId given
        // back as id; model, os and lang are filled in by the SDK.
        JSONObject info = new JSONObject(SDK.getDeviceInfo(activity));
        assertEquals("dev", info.getString("id"));
        assertEquals("ch", info.getString("channel"));
        assertEquals("c9", info.getString("channel_ID"));
        assertEquals("cs", info.getString("customerSdkChannel"));
        for (String filled : new String[] {"model", "os", "lang"}) {
            assertFalse(filled, info.getString(filled).isEmpty());
        }
    }

    @Test
    public void errorRepliesAndRepliesWithoutDataReachOnError() {
        // 4001 is answered as an error whose code and message must reach onError unchanged. 200 is
        // a success reply without data, which the SDK turns into code -100 with its own fixed
        // message.
        for (int code : new int[] {4001, 200}) {
            server.answerCode(code, "余额不足");
            // One call each from the exchange group, the user group and login, so each path that
            // handles a reply is checked.
            List<Consumer<Answer>> calls = Arrays.asList(SDK::getTradeId, SDK::getUserInfo,
                    a -> SDK.gameSDKLogin(7, "secret", a));
            for (Consumer<Answer> call : calls) {
                Answer answer = answer(call);
                assertNull(answer.data);
                assertEquals(Integer.valueOf(code == 200 ? -100 : code), answer.code);
                assertEquals(code == 200 ? "接口数据错误，请稍后重试" : "余额不足", answer.message);
            }
        }
    }
}
