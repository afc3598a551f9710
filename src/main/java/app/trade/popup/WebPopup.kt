/*
 * Shows a landscape web page in a popup centred over the activity, with a full-screen mask view
 * added to the decor view beneath it while it is open. show attaches the mask and the dismiss
 * listener removes it. Data goes back into the page by evaluating global JavaScript callbacks on
 * the UI thread, with string arguments passed through escapeJs. Text entry is handed to an
 * InputPopup, and its result reaches the page the same way.
 */
package app.trade.popup

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.input.popup.InputPopup
import app.trading.common.ServerUrls
import compat.ContextColorUtils
import com.hy.trading.R
import com.hy.trading.view.widget.CommonWebView
import display.dp

// 主要负责WebView显示。
class WebPopup(context: Activity) : BaseMainPagePopWindow(), View.OnClickListener {
    private lateinit var webRootLayout: FrameLayout

    lateinit var inputPopup: InputPopup

    /**
     * An empty view covering the whole decor view. While it is clickable it takes touches aimed at
     * the activity behind the popup; otherwise those touches pass through.
     */
    lateinit var maskView: View

    private val activity = context

    /**
     * The order matters: initPopup sets a wrap-content size, then initViews overwrites width and
     * height with computed pixel values.
     */
    init {
        this.context = context
        initPopup()
        initViews()
    }

    override fun show() {
        // This guard also keeps maskView from being added a second time, which would fail because
        // it would already have a parent.
        if (!isShowing) {
            maskView.isClickable = false
            val rootView = context.window.decorView as ViewGroup
            rootView.addView(maskView)
            // Appending the current time gives every opening a distinct URL.
            webView.loadUrl(ServerUrls.commodityUrl.value as String + "&timestamp=" + System.currentTimeMillis())
            showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    override fun startMask() {
        maskView.isClickable = true
    }

    override fun clearMask() {
        maskView.isClickable = false
    }

    //调用JS回传数据
    override fun onCallbackData(dataJson: String) {
        // evaluateJavascript must run on the UI thread, so the call is posted there in case this
        // is invoked from another thread.
        context.runOnUiThread {
            // escapeJs doubles backslashes before escaping quotes and line breaks. For it's, the
            // page receives it\'s. If the quote were escaped first, its new backslash would be
            // doubled and would end the string early.
            val js = "javascript:receiverDataCallback('${escapeJs(dataJson)}')"
            webView.evaluateJavascript(js, null)
        }
    }

    override fun onMessage(screenshotJson: String) {
        context.runOnUiThread {
            val js = "javascript:screenshotsCallback('${escapeJs(screenshotJson)}')"
            webView.evaluateJavascript(js, null)
        }
    }

    override fun showInput(type: String?, tag: String) {
        inputPopup.showWithTag(type, tag)
    }

    override fun setCloseOnBack(close: Boolean) {
        context.runOnUiThread {
            // The Boolean is inserted unquoted and becomes a JavaScript true or false literal.
            val js = "javascript:securityZoneCallback($close)"
            webView.evaluateJavascript(js, null)
        }
    }

    private fun initPopup() {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            val rootView = context.window.decorView as ViewGroup
            rootView.removeView(maskView)
        }
    }

    private fun initViews() {
        //使用系统的类获取设备的宽高
        Resources.getSystem().also {
            // Height is three quarters of the screen height, raised to 280f.dp only when the
            // screen itself is taller than that. Width is then 1.83 times the height, so a
            // 1080-pixel-high screen gives 810 by 1482.
            height = (it.displayMetrics.heightPixels * 0.75).toInt()
            val minHeight = 280f.dp
            if (height < minHeight && it.displayMetrics.heightPixels > minHeight) {
                height = minHeight
            }
        }
        width = (height * 1.83).toInt()
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_sdkh5_landscape, null)
        //初始化WebView
        webView = contentView.findViewById<CommonWebView>(R.id.mWebView)!!.apply {
            requestFocus()
            isEnabled = true
            addJavascriptInterface(TradingSDKMainPageJSObject(), "TradingSDKMainPageJs")
        }
        webRootLayout = contentView.findViewById<FrameLayout>(R.id.webRootLayout)!!
        webRootLayout.clipToOutline = true
        maskView = View(activity)
        maskView.setBackgroundColor(ContextColorUtils.getColor(context, R.color.trading_transparent))
        maskView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView.isClickable = false
        inputPopup = InputPopup(context)
        inputPopup.callback = object : InputPopup.InputCallback {
            override fun onInputComplete(tag: String, contentStr: String) {
                // The tag passed to showInput comes back here with the trimmed text, and both
                // reach the page's inputCompleteCallback.
                context.runOnUiThread {
                    // 调用前端方法，返回输入结果
                    webView.evaluateJavascript("javascript:${"inputCompleteCallback"}('${escapeJs(tag)}','${escapeJs(contentStr)}')", null)
                }
            }
        }
    }

    // 转义后放入JS单引号字符串中
    private fun escapeJs(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

    override fun onClick(v: View?) {
        when(v!!.id){

            else -> {

            }
        }
    }

}
