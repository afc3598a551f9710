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
import app.image.util.ImageUtils
import app.input.popup.InputPopup
import app.trading.common.ServerUrls
import com.hy.trading.R
import com.hy.trading.TradingSDKManager
import com.hy.trading.view.widget.CommonWebView
import compat.ContextColorUtils
import org.json.JSONObject

/**
 * Shows a web page in a centered popup over the host activity, with a full-screen transparent mask
 * added to the activity's decor view while it is open.
 */
class GoodsShelvesPopWindow(var mContext: Activity) : JsBridgePopup(), View.OnClickListener {
    lateinit var webRootLayout: FrameLayout
    val shelvesMessage = "{\"h5sdkVer\":\"1.6.4\",\"aesEncrypt\":false,\"content\":{\"msgNo\": \"rq10000\",\"action\":\"openGoodsShelvesPop\",\"type\":\"roleRetrieve\"}}"
    lateinit var inputPopWindow: InputPopup
    lateinit var maskView: View
    init {
        // The context must be set first, because both setup methods read it to inflate views and
        // reach the activity window.
        setContext(mContext)
        setupPopWindow()
        setupLayout()
    }

    override fun show() {
        if (!isShowing) {
            // The mask starts out letting touches pass through to the activity, until onMaskStart
            // makes it clickable.
            maskView.isClickable = false
            (context.window.decorView as ViewGroup).addView(maskView)

            webView.loadUrl(ServerUrls.shelvesUrl.value as String)

            // The decor view serves only as the anchor token, so the popup is centered on the
            // whole window.
            showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
            
            // 通知宿主弹窗已打开
            TradingSDKManager.receiverDataCallback?.onHandleReceiverData(shelvesMessage)
        }
    }

    override fun onMaskStart() {
        // A clickable mask consumes touches that land on the activity outside the popup.
        maskView.isClickable = true
    }

    override fun onMaskClear() {
        maskView.isClickable = false
    }

    override fun onShowInput(content: String?, tag: String) {
        inputPopWindow.showWithTag(content, tag)
    }

    private fun setupPopWindow() {
        // 设置PopupWindow尺寸
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        // These sizes are overwritten by setupLayout, which runs next in init.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        
        // 设置消失监听
        setOnDismissListener {
            (context.window.decorView as ViewGroup).removeView(maskView)
        }
    }

    private fun setupLayout() {
        // Height is 75% of the physical screen height, raised to 280dp only when the screen is
        // taller than that; for example, a 1080px screen gives 810, which is raised to 840 if
        // 280dp converts to 840px, and the width becomes 1537.
        height = (Resources.getSystem().displayMetrics.heightPixels * 0.75).toInt()
        if (height < ImageUtils.dpToPx(280.0f)&&Resources.getSystem().displayMetrics.heightPixels>ImageUtils.dpToPx(280.0f)) {
            height=ImageUtils.dpToPx(280.0f)
        }
        width = (height * 1.83).toInt()

        // 加载PopupWindow布局
        val inflater = LayoutInflater.from(context)
        contentView = inflater.inflate(R.layout.pop_window_goods_shelves_landscape, null)

        // 初始化WebView
        webView = contentView.findViewById<CommonWebView>(R.id.mWebView)

        // 初始化WebView设置和JS桥接
        webView.requestFocus()
        webView.isEnabled = true
        // The page reaches JsBridge under this global name.
        webView.addJavascriptInterface(JsBridge(), "TradingSDKMainPageJs")
        
        // 初始化圆角容器
        webRootLayout = contentView.findViewById<FrameLayout>(R.id.webRootLayout)!!
        // The container's clipping outline is applied to its children, so the web view follows the
        // container's shape.
        webRootLayout.clipToOutline = true
        
        // 初始化遮罩视图
        maskView = View(mContext).apply {
            setBackgroundColor(ContextColorUtils.getColor(this@GoodsShelvesPopWindow.context, R.color.trading_transparent))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isClickable = false
        }

        // 初始化输入弹窗
        inputPopWindow = InputPopup(context)
        inputPopWindow.callback = object : InputPopup.InputCallback {
                override fun onInputComplete(tag: String, contentStr: String) {
                    // WebView calls must run on the UI thread.
                    context.runOnUiThread(object : Runnable {
                        override fun run() {
                            // 参数按JS字符串字面量转义后传入
                            webView.evaluateJavascript("javascript:inputCompleteCallback(${JSONObject.quote(tag)},${JSONObject.quote(contentStr)})", null)
                        }
                    })
                }
            }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            else -> {}
        }
    }
}
