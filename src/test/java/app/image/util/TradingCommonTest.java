/*
 * Exercises the trading SDK's shared helpers: the HMAC-SHA1 hex digest and sorted query string
 * used for signing, the store and shelves URL suppliers that switch paths on the landscape flag,
 * and the base host that prefers a saved standby host only while a live activity is set in
 * TradingSdkState.
 */
package app.image.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import app.trading.common.ProdShelvesUrlSupplier;
import app.trading.common.ProdStoreUrlSupplier;

import com.hy.trading.bean.AppParamDataBean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradingCommonTest {

    /**
     * TradingSdkState holds process-wide statics read by the suppliers, so each test resets them
     * to keep an activity or landscape flag from leaking into the next test.
     */
    @After
    public void clearState() {
        TradingSdkState.currentActivity = null;
        TradingSdkState.appParam = null;
    }

    @Test
    public void signUtilsDigestAndSortedQuery() throws Exception {
        // RFC 2202, HMAC-SHA1 test case 2.
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                SignUtils.hmacSha1Hex("what do ya want for nothing?", "Jefe"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("roleId", 7);
        params.put("images", new String[]{"a.jpg", "b.jpg"});
        params.put("gameId", "g1");
        // Keys come out sorted whatever the insertion order (roleId, images, gameId became gameId,
        // images, roleId), the String array is written as a JSON array and the int as plain text.
        assertEquals("gameId=g1&images=[\"a.jpg\",\"b.jpg\"]&roleId=7", SignUtils.buildQueryString(params));
    }

    @Test
    public void storeUrlsFollowTheLandscapeParam() {
        // With no appParam set, the portrait paths are used.
        assertEquals("https://user.store.example/pages/h5sdk/commodityList/list?fromWhere=game",
                ProdStoreUrlSupplier.instance.invoke());
        AppParamDataBean param = new AppParamDataBean();
        param.setLandscape(true);
        TradingSdkState.appParam = param;
        assertEquals("https://user.store.example/landsdk/pages/index/index?fromWhere=game",
                ProdStoreUrlSupplier.instance.invoke());
        assertEquals("https://user.store.example/landsdk/pages/getBackRole/index",
                ProdShelvesUrlSupplier.instance.invoke());
        param.setLandscape(false);
        assertEquals("https://user.store.example/pages/h5sdk/shelves/shelves",
                ProdShelvesUrlSupplier.instance.invoke());
    }

    @Test
    public void baseHostIsTheSavedStandbyHostOnlyThroughALiveActivity() {
        String defaultHost = "https://exchange-api-pro.sdk.example";
        assertEquals(defaultHost, StandbyHostInitializer.INSTANCE.invoke());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("xqhy_trading_SDK", Context.MODE_PRIVATE).edit()
                .putString("tradingSDK_standbyHost", "http://127.0.0.1:8123").commit();
        // A saved standby host is ignored while TradingSdkState has no activity to read
        // preferences through.
        assertEquals(defaultHost, StandbyHostInitializer.INSTANCE.invoke());
        TradingSdkState.currentActivity = activity;
        assertEquals("http://127.0.0.1:8123", StandbyHostInitializer.INSTANCE.invoke());
        activity.finish();
        // Once the activity is finishing, the saved host is ignored again and the default returns.
        assertEquals(defaultHost, StandbyHostInitializer.INSTANCE.invoke());
    }
}
