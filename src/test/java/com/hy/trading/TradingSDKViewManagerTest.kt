/*
 * The trading SDK's screens through TradingSDKViewManager and the pages' bridge objects, called
 * as the game and the page call them: the main window, the back icon and its shelves popup, data
 * to the pages, the page's calls, and its uploads to a pre-signed URL on a loopback server.
 */
package com.hy.trading

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import app.image.util.TradingSdkState
import app.trade.popup.BackToIconPopup
import app.trade.popup.BaseMainPagePopWindow
import app.trade.popup.GoodsShelvesPopWindow
import app.trade.popup.JsBridgePopup
import app.trade.popup.LandscapePopup
import app.trade.popup.SdkH5Popup
import app.trade.popup.WebPopup
import app.trading.common.ServerUrls
import com.hy.trading.base.network.HttpRequestHelper
import com.hy.trading.bean.AppParamDataBean
import com.hy.trading.callback.BackToSelectRoleCallback
import com.hy.trading.callback.BackToSelectServerCallback
import com.hy.trading.callback.ReceiverDataCallback
import com.hy.trading.callback.ScreenshotCallback
import com.hy.trading.callback.SecurityZoneCallback
import com.hy.trading.view.widget.imagepicker.activity.ImagePickerActivity
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import picker.PickerConfig
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import kotlin.concurrent.thread

/**
 * Runs under Robolectric, so the activity, the popups and the WebViews are shadowed, and posted
 * work runs only when the test idles the main looper. Each test drives this class's manager and
 * reads its private windows through reflection. The SDK's static state in TradingSdkState and
 * TradingSDKManager is set in setUp and cleared in tearDown, so no test sees another test's
 * activity or callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class TradingSDKViewManagerTest {
    private lateinit var activity: Activity
    /**
     * JUnit builds a new test instance for each test method, so every test starts with a fresh
     * manager. Tests that need a second window layout create another manager.
     */
    private val manager = TradingSDKViewManager()
    /**
     * Every string the SDK hands to the game's ReceiverDataCallback, in arrival order. Tests
     * compare it with whole lists, so an extra or missing delivery fails them.
     */
    private val received = mutableListOf<String>()

    @Before
    fun setUp() {
        // Built and resumed, then registered as the SDK's current activity before any window
        // opens.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TradingSdkState.currentActivity = activity
        // Starts each test with no app parameters. Tests that need landscape or the broker flag
        // set them through param.
        TradingSdkState.appParam = null
        // Set for every test. The asserts on activity.requestedOrientation below are written with
        // this flag on.
        TradingSDKManager.requestedOrientation = true
        TradingSDKManager.receiverDataCallback = object : ReceiverDataCallback {
            override fun onHandleReceiverData(data: String) {
                received += data
            }
        }
    }

    @After
    fun tearDown() {
        TradingSdkState.currentActivity = null
        TradingSdkState.appParam = null
        TradingSDKManager.receiverDataCallback = null
        TradingSDKManager.securityZoneCallback = null
        TradingSDKManager.screenshotCallback = null
        TradingSDKManager.backToSelectServerCallback = null
        TradingSDKManager.backToSelectRoleCallback = null
        HttpRequestHelper.release()
    }

    /**
     * Runs all tasks already due on the main looper. It does not advance the clock, so delayed
     * posts need idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls for up to 10 s, idling the main looper every 5 ms. This is for results that finish on
     * another thread and then post their script back to the UI thread. The final check calls
     * done() once more, so a condition met right at the deadline still passes.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(5)
        }
        assertTrue("timed out", done())
    }

    /**
     * Replaces appParam with a new bean each time, so no flag carries over from an earlier call.
     * For example, param(landscape = false) after a broker = 1 call resets openBrokerExchange to
     * 0.
     */
    private fun param(landscape: Boolean, broker: Int = 0) {
        TradingSdkState.appParam = AppParamDataBean().apply { isLandscape = landscape; openBrokerExchange = broker }
    }

    /**
     * The cast to T is unchecked because of erasure. A wrong T therefore fails where the caller
     * uses the value, not here. A nullable T, as in BackToIconPopup?, lets a field that was never
     * set read as null.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> TradingSDKViewManager.field(name: String): T =
        TradingSDKViewManager::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    private fun TradingSDKViewManager.main(): BaseMainPagePopWindow = field("tradingSDKH5PopWindow")

    /**
     * Fails on the cast if no back icon popup was created, so call it only after the icon has been
     * shown.
     */
    private fun TradingSDKViewManager.shelves(): JsBridgePopup = field<BackToIconPopup>("backToPopWindow").popup

    /**
     * The shadow keeps only the most recent script. Every assertion therefore sees just the last
     * call made on that WebView.
     */
    private fun js(web: WebView): String? = shadowOf(web).lastEvaluatedJavascript

    /**
     * Both the main page and the shelves page register their bridge under this one name. The casts
     * at the call sites tell which bridge class sits behind it.
     */
    private fun bridge(web: WebView) = shadowOf(web).getJavascriptInterface("TradingSDKMainPageJs")

    private fun mainBridge() = bridge(manager.main().webView) as BaseMainPagePopWindow.TradingSDKMainPageJSObject

    /** Shows the back icon and taps it, which opens the shelves popup. */
    private fun openShelves(m: TradingSDKViewManager): JsBridgePopup {
        m.showBackToView(activity)
        idle()
        m.field<BackToIconPopup>("backToPopWindow").backToIcon.performClick()
        return m.shelves()
    }

    @Test
    fun mainWindowOpensByOrientationAndCloses() {
        manager.showTradingView(activity)
        idle()
        val portrait = manager.main()
        assertTrue(portrait is SdkH5Popup && manager.tradingViewIsShowing())
        val url = shadowOf(portrait.webView).lastLoadedUrl
        // The base URL is escaped so its '?' and '.' match literally. The check passes only if
        // exactly "&timestamp=" and digits follow it, for example base + "&timestamp=123".
        assertTrue(url, url.matches(Regex(Regex.escape(ServerUrls.commodityUrl.value as String) + "&timestamp=\\d+")))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        manager.closeTradingSDKView()
        idle()
        assertFalse(manager.tradingViewIsShowing())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        param(landscape = true)
        val other = TradingSDKViewManager()
        other.showTradingView(activity)
        idle()
        // Built after param(landscape = true), so this manager's window is expected to be the
        // landscape WebPopup.
        val web = other.main() as WebPopup
        assertTrue(web.isShowing)
        assertTrue(shadowOf(web.webView).lastLoadedUrl.startsWith(ServerUrls.commodityUrl.value as String + "&timestamp="))
        val decor = activity.window.decorView as ViewGroup
        // The mask view is attached to the activity's decor view while the window shows. After
        // close it is detached, so indexOfChild returns -1.
        assertTrue(decor.indexOfChild(web.maskView) >= 0)
        other.closeTradingSDKView()
        idle()
        assertFalse(web.isShowing)
        assertEquals(-1, decor.indexOfChild(web.maskView))
    }

    @Test
    fun backIconOpensTheShelves() {
        // With openBrokerExchange = 1, showBackToView creates no back icon at all, so the field
        // stays null.
        param(landscape = false, broker = 1)
        manager.showBackToView(activity)
        idle()
        assertNull(manager.field<BackToIconPopup?>("backToPopWindow"))

        param(landscape = false)
        // In portrait the tap opens a LandscapePopup on shelvesUrl, with no timestamp added. Its
        // initData is handed to the game exactly once.
        val shelves = openShelves(manager) as LandscapePopup
        assertTrue(manager.field<BackToIconPopup>("backToPopWindow").isShowing && shelves.isShowing)
        assertEquals(ServerUrls.shelvesUrl.value, shadowOf(shelves.webView).lastLoadedUrl)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(listOf(shelves.initData), received)
        // Closing the trading view hides both the shelves popup and the back icon.
        manager.closeTradingSDKView()
        idle()
        assertFalse(shelves.isShowing || manager.field<BackToIconPopup>("backToPopWindow").isShowing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        manager.showBackToView(activity)
        idle()
        // dismissBackToView hides only the icon.
        manager.dismissBackToView()
        idle()
        assertFalse(manager.field<BackToIconPopup>("backToPopWindow").isShowing)

        param(landscape = true)
        val wide = openShelves(TradingSDKViewManager()) as GoodsShelvesPopWindow
        assertTrue(wide.isShowing)
        assertEquals(ServerUrls.shelvesUrl.value, shadowOf(wide.webView).lastLoadedUrl)
        // The landscape shelves window hands over its data too, so the list grows from one entry
        // to two.
        assertEquals(2, received.size)
    }

    @Test
    fun dataReachesThePageOfItsWindow() {
        manager.sendDataToH5("{}") // no window yet: nothing to do
        manager.showTradingView(activity)
        val shelves = openShelves(manager)
        idle()
        // With no window type given, data goes to the main page. Portrait pages wrap it in double
        // quotes and escape the inner ones, so {"a":"x"} becomes
        // receiverDataCallback("{\"a\":\"x\"}").
        manager.sendDataToH5("{\"a\":\"x\"}")
        idle()
        assertEquals("javascript:receiverDataCallback(\"{\\\"a\\\":\\\"x\\\"}\")", js(manager.main().webView))
        manager.sendDataToH5("{\"b\":1}", TradingSDKWindowType.backToIcon)
        idle()
        assertEquals("javascript:receiverDataCallback(\"{\\\"b\\\":1}\")", js(shelves.webView))
        // Both backToIcon and goodsShelvesWindow route to the shelves page.
        manager.sendDataToH5("{\"c\":2}", TradingSDKWindowType.goodsShelvesWindow)
        idle()
        assertEquals("javascript:receiverDataCallback(\"{\\\"c\\\":2}\")", js(shelves.webView))
        // A null type reaches neither page. Both WebViews still show their earlier scripts, which
        // only works because the shadow keeps just the last one.
        manager.sendDataToH5("{\"d\":3}", null)
        idle()
        assertEquals("javascript:receiverDataCallback(\"{\\\"c\\\":2}\")", js(shelves.webView))
        assertEquals("javascript:receiverDataCallback(\"{\\\"a\\\":\\\"x\\\"}\")", js(manager.main().webView))

        // Stored once and served to both bridges through getGameInfoJson.
        manager.setGameInfoJson("{\"role\":\"r1\"}")
        assertEquals("{\"role\":\"r1\"}", mainBridge().getGameInfoJson())
        assertEquals("{\"role\":\"r1\"}", (bridge(shelves.webView) as JsBridgePopup.JsBridge).getGameInfoJson())

        param(landscape = true)
        val wide = TradingSDKViewManager()
        wide.showTradingView(activity)
        idle()
        wide.sendDataToH5("{\"t\":\"it's\"}")
        idle()
        // The landscape WebPopup uses single quotes and escapes only apostrophes, so {"t":"it's"}
        // becomes receiverDataCallback('{"t":"it\'s"}').
        assertEquals("javascript:receiverDataCallback('{\"t\":\"it\\'s\"}')", js(wide.main().webView))
    }

    @Test
    fun pageCallsReachTheGame() {
        manager.showTradingView(activity)
        idle()
        // This bridge comes from the first opening, and every call below goes through it, even
        // after the window is closed and reopened.
        val page = mainBridge()
        // The second argument decides whether the window closes after the data is forwarded. False
        // keeps it open, and true closes it.
        page.sendDataToGame("{\"k\":1}", false)
        idle()
        assertEquals(listOf("{\"k\":1}"), received)
        assertTrue(manager.tradingViewIsShowing())
        page.sendDataToGame("{\"k\":2}", true)
        idle()
        assertFalse(manager.tradingViewIsShowing())
        manager.showTradingView(activity)
        idle()
        page.closeView()
        idle()
        assertFalse(manager.tradingViewIsShowing())

        val picked = mutableListOf<String>()
        TradingSDKManager.backToSelectServerCallback = object : BackToSelectServerCallback {
            override fun selectGameServer(orderInfo: String) { picked += "server $orderInfo" }
        }
        TradingSDKManager.backToSelectRoleCallback = object : BackToSelectRoleCallback {
            override fun selectGameRole(orderInfo: String) { picked += "role $orderInfo" }
        }
        manager.showTradingView(activity)
        idle()
        // Going back to server selection closes the window and passes the order string to the
        // game's server callback. The role call then reaches its own callback, in call order.
        page.backToSelectServer("o1")
        idle()
        assertFalse(manager.tradingViewIsShowing())
        page.backToSelectRole("o2")
        idle()
        assertEquals(listOf("server o1", "role o2"), picked)

        // The game answers the page's questions through the view manager.
        manager.showTradingView(activity)
        idle()
        TradingSDKManager.securityZoneCallback = object : SecurityZoneCallback {
            // The game answers from inside its callback by calling back into the manager. That
            // answer reaches the page as securityZoneCallback(true).
            override fun isSecurityZone() = manager.setIsGameSecurityZone(true)
        }
        page.checkSecurityZone()
        await { js(manager.main().webView) == "javascript:securityZoneCallback(true)" }
        TradingSDKManager.screenshotCallback = object : ScreenshotCallback {
            override fun screenshotSuccess() = manager.setGameScreenshot("{\"img\":\"s.png\"}")
        }
        page.screenshots()
        // The screenshot JSON is passed double-quoted with its inner quotes escaped. The window
        // stays portrait afterwards.
        await { js(manager.main().webView) == "javascript:screenshotsCallback(\"{\\\"img\\\":\\\"s.png\\\"}\")" }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        assertTrue(JSONObject(page.getDeviceInfo()).has("model"))
        val statusBar = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Expected to equal the platform's own status_bar_height dimension.
        assertEquals(activity.resources.getDimensionPixelSize(statusBar), page.getPhoneStatusBarHeight())
        TradingSdkState.appId = "app-1"
        TradingSdkState.appKey = "key-1"
        // Compared as an exact string, so both key order and spelling matter.
        assertEquals("{\"appId\":\"app-1\",\"appKey\":\"key-1\"}", page.getGameAppID())
        assertEquals("1.7.5.1", JSONObject(page.getVersionName()).getString("sdkVersionName"))
        // Expected to be false in this Robolectric environment.
        assertFalse(page.isEmulator())
        // Set before the shelves open. The shelves bridge then serves it, along with the same app
        // id JSON as the main page.
        TradingSDKManager.gameLoginSuccessTimes = "3"
        val shelvesPage = bridge(openShelves(manager).webView) as JsBridgePopup.JsBridge
        assertEquals("3", shelvesPage.getGameLoginSuccessTimes())
        assertEquals("{\"appId\":\"app-1\",\"appKey\":\"key-1\"}", shelvesPage.getGameAppID())
    }

    @Test
    fun inputAndMaskOfTheLandscapePages() {
        param(landscape = true)
        manager.showTradingView(activity)
        idle()
        val main = manager.main() as WebPopup
        val page = mainBridge()
        // The mask becomes clickable while masking is on and non-clickable after clearMaskView.
        page.startMaskView()
        idle()
        assertTrue(main.maskView.isClickable)
        page.clearMaskView()
        idle()
        assertFalse(main.maskView.isClickable)

        page.showInputView("abc", "name")
        // Advances the clock by 100 ms instead of just idling, so a delayed show of the input
        // popup also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val input = main.inputPopup
        val field = input.contentView.findViewById<EditText>(com.hy.trading.R.id.inputEt)!!
        assertTrue(input.isShowing)
        assertEquals("abc", field.text.toString())
        // The text is trimmed and its apostrophe escaped. The key comes first, in single quotes,
        // so "  it's me " under key name gives inputCompleteCallback('name','it\'s me'). The IME
        // done action closes the popup.
        field.setText("  it's me ")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(input.isShowing)
        assertEquals("javascript:inputCompleteCallback('name','it\\'s me')", js(main.webView))

        val shelves = openShelves(manager) as GoodsShelvesPopWindow
        val shelvesPage = bridge(shelves.webView) as JsBridgePopup.JsBridge
        shelvesPage.startMaskView()
        idle()
        assertTrue(shelves.maskView.isClickable)
        // A null prefill is accepted. The shelves page answers through its OK button with double
        // quotes, so x"y gives inputCompleteCallback("t2","x\"y").
        shelvesPage.showInputView(null, "t2")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shelves.inputPopWindow.contentView.findViewById<EditText>(com.hy.trading.R.id.inputEt)!!.setText("x\"y")
        shelves.inputPopWindow.contentView.findViewById<TextView>(com.hy.trading.R.id.okTv)!!.performClick()
        assertEquals("javascript:inputCompleteCallback(\"t2\",\"x\\\"y\")", js(shelves.webView))
    }

    @Test
    fun uploadsFromThePage() {
        val bodies = mutableListOf<String>()
        // Port 0 lets the OS pick a free loopback port, which is read back into base.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            synchronized(bodies) { bodies += ex.requestHeaders.getFirst("Content-Type") + " " + String(ex.requestBody.readBytes()) }
            // /fail answers 500 and every other path answers 200. A length of -1 sends no response
            // body.
            ex.sendResponseHeaders(if (ex.requestURI.path == "/fail") 500 else 200, -1)
            ex.close()
        }
        server.start()
        try {
            val base = "http://localhost:${server.address.port}"
            val file = File.createTempFile("pic", ".jpg").apply { writeText("jpeg-bytes") }
            manager.showTradingView(activity)
            idle()
            val web = manager.main().webView
            val page = mainBridge()
            // The calls alternate between results that differ from the previous script. That way
            // each await waits for a new answer and cannot match a stale one left over from the
            // last call.
            page.putFileToAliYun(file.path, "$base/ok")
            await { js(web) == "javascript:getUploadStatus(true)" }
            assertEquals(listOf("image/jpeg jpeg-bytes"), synchronized(bodies) { bodies.toList() })
            page.putFileToAliYun(file.path, "$base/fail")
            await { js(web) == "javascript:getUploadStatus(false)" }
            page.putFileToAliYun(file.path, "$base/ok")
            await { js(web) == "javascript:getUploadStatus(true)" }
            // An empty path called off the main thread answers false. That answer only appears
            // once the main looper is idled.
            thread { page.putFileToAliYun("", "$base/ok") }.join() // from the page's bridge thread,
            assertEquals("javascript:getUploadStatus(true)", js(web)) // it answers on the UI thread
            idle()
            assertEquals("javascript:getUploadStatus(false)", js(web))
            page.putFileToAliYun(file.path, "$base/ok")
            await { js(web) == "javascript:getUploadStatus(true)" }
            // A file that can't be read gives a false status.
            page.putFileToAliYun(file.path + ".missing", "$base/ok") // a file that can't be read
            await { js(web) == "javascript:getUploadStatus(false)" }

            val shadowActivity = shadowOf(activity)
            // A count of 0 starts no picker.
            page.uploadMultipleImage(0)
            idle()
            assertNull(shadowActivity.nextStartedActivityForResult)
            // A count of 2 opens ImagePickerActivity in multi-image mode with maxCount 2, set
            // through the shared PickerConfig.
            page.uploadMultipleImage(2)
            idle()
            val images = shadowActivity.nextStartedActivityForResult
            assertEquals(ImagePickerActivity::class.java.name, images.intent.component!!.className)
            assertTrue(PickerConfig.instance().multiImage && !PickerConfig.instance().video)
            assertEquals(2, PickerConfig.instance().maxCount)
            // The picker's result is fed back through TradingSDKManager under the same request
            // code. The paths listed in selectItems reach the page.
            TradingSDKManager.onActivityResult(activity, images.requestCode, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("selectItems", arrayListOf("/p/1.jpg")))
            idle()
            // Built with JSONObject.quote, so the expected escaping of the path is whatever quote
            // produces.
            assertEquals("javascript:selectImageCallback(${JSONObject.quote("/p/1.jpg")})", js(web))

            val video = File.createTempFile("clip", ".mp4").apply { writeText("mp4-bytes") }
            // This opens the picker in single-video mode. Once a file is returned, it is uploaded
            // to the given URL with a video/mp4 content type.
            page.uploadVideoToAliYun(5, "$base/video")
            idle()
            val videos = shadowActivity.nextStartedActivityForResult
            assertTrue(PickerConfig.instance().video && !PickerConfig.instance().multiImage)
            TradingSDKManager.onActivityResult(activity, videos.requestCode, Activity.RESULT_OK,
                Intent().putStringArrayListExtra("selectItems", arrayListOf(video.path)))
            await { js(web) == "javascript:getUploadVideoStatus(true)" }
            assertEquals("video/mp4 mp4-bytes", synchronized(bodies) { bodies.last() })
            // A count of 0 answers false right away.
            page.uploadVideoToAliYun(0, "$base/video")
            idle()
            assertEquals("javascript:getUploadVideoStatus(false)", js(web))
        } finally {
            server.stop(0)
        }
    }
}
