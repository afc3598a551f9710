/*
 * A WebView that turns on JavaScript and storage, shows a loading dialog while a page loads, and
 * retries failed main-frame loads on another server host. Every constructor runs setupWebView,
 * which installs one WebViewClient whose callbacks share the redirectUrl, pageFinished,
 * needShowLoading and progressDialog fields. onPageStarted shows the dialog and schedules a
 * HideLoadingRunnable, while the finish and error callbacks close the dialog through hideLoading.
 * A failed main frame moves from prodBaseUrl to cnHost, and from cnHost to netHost.
 */
package com.hy.trading.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import popup.HideLoadingRunnable
import popup.LoadingDialog
import app.trading.common.ServerUrls

class CommonWebView : WebView {

    /**
     * Assigned at the end of setupWebView, which every constructor runs, so it is set once
     * construction returns.
     */
    lateinit var mHandler: Handler

    constructor(context: Context) : super(context) {
        setupWebView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupWebView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupWebView()
    }

    /**
     * Never assigned here, so reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Activity

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView() {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.blockNetworkImage = false
        // Compatibility mode lets the WebView choose which insecure subresources may load on a
        // secure page.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE


        setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                hideLoading()

                // Set after the dialog closes, so callers reading it see a finished state even
                // when this was the last callback.
                pageFinished = true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // True by default, so callers must clear it before a load to suppress the dialog.
                if (needShowLoading) {
                    if (context != null) {
                        run showLoading@{
                            if (context is Activity) {
                                val activity = context as Activity
                                if (activity.isFinishing || activity.isDestroyed) {
                                    // Showing a dialog on a finishing or destroyed Activity fails.
                                    // This return leaves only the labelled block, so the timeout
                                    // below is still posted.
                                    return@showLoading
                                }
                            }

                            if (progressDialog == null) {
                                // Created lazily on the first shown load and then reused for later
                                // loads.
                                progressDialog = LoadingDialog(context)
                            }
                            if (!progressDialog!!.isShowing) {
                                progressDialog?.show()
                            }
                        }
                    }
                }
                // Posted on every page start, even when no dialog is shown, so an open dialog gets
                // a second chance to close after 10 seconds if no finish or error callback does
                // it.
                this@CommonWebView.postDelayed(HideLoadingRunnable(this@CommonWebView), 10000)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Runs for any resource error, including images or scripts, so a failing
                // subresource closes the dialog early.
                hideLoading()
                // Only main-frame failures mark the page finished and may switch hosts.
                if (request != null && request.isForMainFrame) {
                    pageFinished = true


                    var redirectHost = ""
                    var localHost = ""
                    var redirectUrlString = ""
                    // -2: 域名解析失败
                    if (Build.VERSION.SDK_INT >= 23 && error!!.errorCode == -2) {
                        if (request.url.toString().contains(
                                ServerUrls.prodBaseUrl,
                                false
                            )
                        ) {
                            redirectHost = ServerUrls.prodBaseUrl
                            localHost = ServerUrls.cnHost
                            redirectUrlString = request.url.toString()
                        } else if (request.url.toString().contains(
                                ServerUrls.cnHost,
                                false
                            )
                        ) {
                            redirectHost = ServerUrls.cnHost
                            localHost = ServerUrls.netHost
                            redirectUrlString = request.url.toString()

                        }
                    }
                    // redirectUrlString stays empty unless a host matched, so any other error
                    // leaves the page as it is.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (redirectUrlString.isNotEmpty()) {
                            // replace swaps every occurrence of the host in the URL string, not
                            // just the first.
                            val redirectUrl = redirectUrlString.replace(redirectHost, localHost)
                            this@CommonWebView.redirectUrl = redirectUrl
                            // A reload that fails the same way repeats this step. The chain ends
                            // at a URL containing neither prodBaseUrl nor cnHost, because it
                            // matches no branch.
                            view.loadUrl(redirectUrl)
                        }
                    }
                }
            }

            override fun onReceivedHttpError(
                view: WebView,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                hideLoading()

                // With no request, the only effect is closing the dialog.
                if (request == null) return

                // 只处理Main页面的http错误
                if (!request.isForMainFrame || errorResponse?.statusCode == 404) {
                    return
                }
                // Only status 500 and above on the main frame reroutes. For example, 503 on a
                // prodBaseUrl page reloads on cnHost, while 403 is ignored.
                if (errorResponse == null || errorResponse.statusCode < 500) {
                    return
                }
                pageFinished = true

                // Uses the same host order as onReceivedError, but without the API level check.
                val redirectUrl = if (request.url.toString().contains(ServerUrls.prodBaseUrl)) {
                    request.url.toString().replace(ServerUrls.prodBaseUrl, ServerUrls.cnHost)
                } else if (request.url.toString().contains(ServerUrls.cnHost)) {
                    request.url.toString().replace(ServerUrls.cnHost, ServerUrls.netHost)
                } else return
                this@CommonWebView.redirectUrl = redirectUrl
                view.loadUrl(redirectUrl)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // No host switch is tried for certificate failures.
                handler.cancel() // 证书校验失败的页面不加载
            }
        })
        // The no-argument Handler binds to the calling thread's Looper and throws on a thread that
        // has none.
        mHandler = Handler()

    }


    // 跳转重定向的url
    var redirectUrl: String = ""

    // url是否加载完成
    var pageFinished: Boolean = false
    /**
     * Read in onPageStarted on every load, so a change applies from the next page start.
     */
    var needShowLoading: Boolean = true
    /**
     * Shared by the show and hide paths. It is only ever dismissed and never cleared, so one
     * instance serves all loads.
     */
    var progressDialog: LoadingDialog? = null

    /**
     * Uses the same finishing and destroyed guard as the show path, so no dismissal is attempted
     * on a dead Activity. It does nothing if no dialog has been created.
     */
    fun hideLoading() {
        if (context == null) return
        if (context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
        }
        progressDialog?.dismiss()
    }

}
