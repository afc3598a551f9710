/*
 * Tests PluginManager's report paths for each plugin tag. plugin builds a bst_params.json naming
 * the tag, then calls init, onCreate and activate on the PluginManager singleton, so each call
 * replaces the tag set by the one before. The SDK classes behind each tag log what they would
 * send, which logged and logs read back, and the local SdkServer records the callback_login,
 * callback_reg, callback_pay_start, callback_pay_result and plugin_login forms the plugins post.
 */
package com.norriria.usrcck.plugin;

import static com.norriria.usrcck.SdkTestSupport.await;
import static com.norriria.usrcck.SdkTestSupport.logs;
import static com.norriria.usrcck.SdkTestSupport.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.init.HttpInitReq;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.units.HttpUnit;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PluginReportTest {
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer("10001");
        server.start();
        System.setProperty("bst.domain", server.getDomain());
        // The BstConfig instance is discarded; it is built only for what its constructor sets up.
        new BstConfig(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("bst.domain");
        server.stop();
    }

    /** Starts PluginManager on a bst_params.json naming this plugin, as the app's start does. */
    private PluginManager plugin(String tag, String unreported, String max) throws Exception {
        JSONObject plugin = new JSONObject().put("tag", tag).put("appId", "10001").put("appName", "mu712")
                .put("appKey", "key").put("promoteId", "p1")
                .put("unreportedValues", unreported).put("unreportedValuesMax", max);
        // The manager is a singleton, so each call re-initialises the same instance.
        PluginManager manager = PluginManager.getInstance();
        manager.init(withParams(new JSONObject().put("plugin", plugin).toString()));
        manager.onCreate(activity);
        manager.activate(activity);
        return manager;
    }

    private static ProxyRole role(String event, String level) {
        ProxyRole role = new ProxyRole();
        role.setRoleid("r1");
        role.setRolename("Hero");
        role.setRolelevel(level);
        role.setServerid("s1");
        role.setServername("S1");
        role.setEventname(event);
        return role;
    }

    private static boolean logged(String tag, String message) {
        return logs(tag).contains(message);
    }

    @Test
    public void initPicksThePluginByTagAndActivateStartsItsSdk() throws Exception {
        // Each row is the plugin tag, the log tag of its SDK, and the first message its start
        // logs.
        String[][] cases = {{"Baidu", "BaiduAction", "init appId=10001"}, {"gdt", "GDTAction", "start"},
                {"Juliang", "BDConvert", "init"}, {"Kuaishou", "TurboAgent", "init appId=10001 channel=0"},
                {"douyinxsb", "GBCommonSDK", "init"}};
        for (String[] c : cases) {
            // Clearing the logs keeps an earlier plugin's lines from satisfying the next check.
            ShadowLog.clear();
            assertEquals(c[0], plugin(c[0], "0", "0").getTag());
            assertTrue(c[0] + " started", logged(c[1], c[2]));
        }
    }

    @Test
    public void loginAndRegisterReachTheSdkAndTheAdCallbacks() throws Exception {
        String[][] logins = {{"Baidu", "BaiduAction", "action LOGIN", "百度营销"},
                {"gdt", "GDTAction", "action LOGIN default true", "腾讯广点通"},
                {"Juliang", "BDConvert", "event register p1 true", "抖音巨量"},
                {"Kuaishou", "TurboAgent", "event REGISTER", "快手磁力"}};
        for (int i = 0; i < logins.length; i++) {
            String[] c = logins[i];
            plugin(c[0], "0", "0").loginReport("u" + i);
            assertTrue(c[0], logged(c[1], c[2]));
            int sent = i + 1;
            // The server keeps every callback_login form, so the i-th login waits for i+1 forms
            // and reads index i.
            await("callback_login " + c[0], () -> server.requests("callback_login").size() == sent);
            Map<String, String> form = server.requests("callback_login").get(i);
            assertEquals("u" + i, form.get("uid"));
            // Each tag reports its own fixed adplatform label.
            assertEquals(c[3], form.get("adplatform"));
        }
        plugin("Baidu", "0", "0").registerReport("e1", "0");
        assertTrue(logged("BaiduAction", "action REGISTER"));
        await("callback_reg", () -> server.requests("callback_reg").size() == 1);
        assertEquals("e1", server.requests("callback_reg").get(0).get("enid"));

        plugin("douyinxsb", "0", "0").loginReport("u9");
        // For this tag a loginReport logs both an account register and an account login.
        assertTrue(logged("GBCommonSDK", "datalink ACCOUNT_REGISTER u9"));
        assertTrue(logged("GBCommonSDK", "datalink ACCOUNT_LOGIN u9"));
    }

    @Test
    public void payReportScalesFiltersAndReportsStartPurchaseAndResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // bst_percent 50 in the app's metadata halves every amount: 0.5 gives 0.25, 200 gives 100,
        // 0.58 gives 0.29.
        meta.putString("bst_percent", "50");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        PluginManager baidu = plugin("Baidu", "0.25", "100");
        baidu.payReport(true, "r1", "g1", "Gem", "d", 0.5, "o-low", "0");   // 0.25: not above the floor
        baidu.payReport(true, "r1", "g1", "Gem", "d", 200, "o-high", "0");  // 100: not below the cap
        baidu.payReport(true, "r1", "g1", "Gem", "d", 0.58, "o1", "0");     // 0.29 yuan
        await("Baidu pay result", () -> server.requests("callback_pay_result").size() == 1);
        List<Map<String, String>> starts = server.requests("callback_pay_start");
        // The filtered orders send no pay start at all, so only o1 is reported.
        assertEquals(1, starts.size());
        assertEquals("o1", starts.get(0).get("orderid"));
        assertEquals("百度营销", starts.get(0).get("adplatform"));
        // 0.29 yuan is logged as purchase_money 29, in cents.
        assertTrue(logs("BaiduAction").toString(), logged("BaiduAction", "action PURCHASE {\"purchase_money\":29}"));
        assertEquals("1", server.requests("callback_pay_result").get(0).get("success"));

        plugin("Juliang", "0", "0").payReport(true, "r1", "g2", "Pack", "d", 13, "o2", "promo7"); // 6.5 → 7
        await("Juliang pay result", () -> server.requests("callback_pay_result").size() == 2);
        // The last payReport argument reaches the start report as promotionId.
        assertTrue(server.requests("callback_pay_start").get(1).get("requestjson").contains("\"promotionId\":\"promo7\""));
        assertTrue(logged("BDConvert", "event purchase Pack g2 x1 7 ¥ true"));
        Map<String, String> result = server.requests("callback_pay_result").get(1);
        assertEquals("1", result.get("success"));
        // The pay result report carries the SDK's response with the purchase event name.
        assertTrue(result.get("responsejson").contains("\"eventName\":\"purchase\""));
    }

    @Test
    public void roleReportsFollowTheEventName() throws Exception {
        PluginManager gdt = plugin("gdt", "0", "0");
        // Event name 2 reports role creation with the role name, and 3 a level update with the new
        // level.
        gdt.roleInfoReport(role("2", "1"));
        gdt.roleInfoReport(role("3", "12"));
        assertTrue(logged("GDTAction", "action CREATE_ROLE Hero"));
        assertTrue(logged("GDTAction", "action UPDATE_LEVEL 12"));

        PluginManager kuaishou = plugin("Kuaishou", "0", "0");
        kuaishou.roleInfoReport(role("2", "1"));
        kuaishou.roleInfoReport(role("3", "12"));
        assertTrue(logged("TurboAgent", "event CREATE_ROLE r1"));
        assertTrue(logged("TurboAgent", "event UPGRADE_ROLE 12"));

        PluginManager xsb = plugin("douyinxsb", "0", "0");
        // loginReport comes first so the role reports below carry the uid u9.
        xsb.loginReport("u9");
        xsb.roleInfoReport(role("2", "1"));
        // For this tag event 2 logs a role register and event 1 a role login, both with uid and
        // role id.
        xsb.roleInfoReport(role("1", "1"));
        assertTrue(logged("GBCommonSDK", "datalink ROLE_REGISTER u9 r1"));
        assertTrue(logged("GBCommonSDK", "datalink ROLE_LOGIN u9 r1"));
    }

    @Test
    public void douyinPluginLoginHandsTheSdkTheCodeAndTheServersToken() throws Exception {
        PluginManager xsb = plugin("douyinxsb", "0", "0");
        String[] code = new String[1];
        // login returns true, and its callback hands over the authorization code in the uid
        // argument when ok.
        assertTrue(xsb.login((ok, uid, msg) -> code[0] = ok ? uid : null));
        assertTrue(code[0] != null && !code[0].isEmpty());

        HttpUnit.HttpJsonResponse[] reply = new HttpUnit.HttpJsonResponse[1];
        // pluginLoginPost sends the code to the server's plugin_login endpoint and passes back its
        // JSON reply.
        HttpInitReq.pluginLoginPost(activity, new JSONObject().put("type", "douyinxsb"), code[0], r -> reply[0] = r);
        await("plugin login reply", () -> reply[0] != null);
        assertEquals("1", reply[0].data.optString("status"));
        assertEquals(code[0], server.requests("plugin_login").get(0).get("code"));

        xsb.loginReport("u9");
        xsb.roleInfoReport(role("1", "1"));   // no token yet: the delegate refuses
        assertTrue(logs("douyinxsb").toString(), logs("douyinxsb").stream().anyMatch(l -> l.contains("onFailed")));
        // loginResult gives the plugin the server reply, whose access token the next role report
        // uses.
        xsb.loginResult(reply[0].data.toString());
        xsb.roleInfoReport(role("1", "1"));
        String token = reply[0].data.getString("douyinxsb_accesstoken");
        // The role login now logs the server's access token together with the authorization code.
        assertTrue(logs("GBCommonSDK").stream().anyMatch(l -> l.endsWith("accessToken=" + token + " code=" + code[0])));
    }
}
