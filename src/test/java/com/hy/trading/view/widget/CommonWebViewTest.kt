/*
 * Drives CommonWebView's own WebViewClient directly, with fake requests, errors and responses,
 * instead of loading real pages. The loading dialog opens when a page starts and closes when it
 * finishes, after 10 s, or on any error. A failed main-frame load is reloaded on the next host, in
 * the order prodBaseUrl, cnHost, netHost, with the path and query kept.
 */
package com.hy.trading.view.widget

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.trading.common.ServerUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommonWebViewTest {

    /**
     * The mainFrame flag decides whether an error counts as a failure of the page itself or only
     * of a sub-resource.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The codes are the platform's WebViewClient error constants. -2 is ERROR_HOST_LOOKUP, which
     * triggers a retry, and -6 is ERROR_CONNECT, which does not.
     */
    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "failed"
    }

    private fun response(status: Int) = WebResourceResponse("text/html", "utf-8", status, "status", emptyMap(), null)

    @Test
    fun loadingDialogFollowsThePage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = CommonWebView(activity)
        activity.setContentView(web)
        val client = shadowOf(web).webViewClient
        val page = ServerUrls.prodBaseUrl + "/p"
        client.onPageStarted(web, page, null)
        assertTrue(web.progressDialog!!.isShowing)
        client.onPageFinished(web, page)
        assertFalse(web.progressDialog!!.isShowing)
        assertTrue(web.pageFinished)

        // A page that never finishes: the dialog closes after 10 s.
        client.onPageStarted(web, page, null)
        // Nine seconds in, the dialog is still up. One more second reaches the 10 s limit and it
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertTrue(web.progressDialog!!.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(web.progressDialog!!.isShowing)

        // A failing sub-resource closes it too, and reloads nothing.
        client.onPageStarted(web, page, null)
        client.onReceivedError(web, request("$page/a.png", false), error(-2))
        assertFalse(web.progressDialog!!.isShowing)
        // Nothing was ever loaded in this test, so null shows that the sub-resource error
        // triggered no reload.
        assertEquals(null, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun failedMainFrameIsRetriedOnTheNextHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = CommonWebView(activity)
        val client = shadowOf(web).webViewClient
        client.onReceivedError(web, request(ServerUrls.prodBaseUrl + "/p?x=1"), error(-2))
        // Only the host is swapped, so "/p?x=1" survives. The new URL is also kept in redirectUrl.
        assertEquals(ServerUrls.cnHost + "/p?x=1", shadowOf(web).lastLoadedUrl)
        assertEquals(ServerUrls.cnHost + "/p?x=1", web.redirectUrl)
        // A 503 from cnHost moves on to netHost, so 5xx responses follow the same host order as
        // connection errors.
        client.onReceivedHttpError(web, request(ServerUrls.cnHost + "/p?x=1"), response(503))
        assertEquals(ServerUrls.netHost + "/p?x=1", shadowOf(web).lastLoadedUrl)

        // Neither a 404, a status under 500, another error code nor the last host reloads.
        client.onReceivedHttpError(web, request(ServerUrls.prodBaseUrl + "/q"), response(404))
        client.onReceivedHttpError(web, request(ServerUrls.prodBaseUrl + "/q"), response(403))
        client.onReceivedError(web, request(ServerUrls.prodBaseUrl + "/q"), error(-6))
        // netHost is the last host, so its 502 reloads nothing and the last URL stays the same.
        client.onReceivedHttpError(web, request(ServerUrls.netHost + "/p?x=1"), response(502))
        assertEquals(ServerUrls.netHost + "/p?x=1", shadowOf(web).lastLoadedUrl)
    }
}
