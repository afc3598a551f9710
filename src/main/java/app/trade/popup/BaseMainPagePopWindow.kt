/*
 * Exposes an abstract popup's native features to JavaScript running in its `CommonWebView`, and
 * forwards page requests to `TradingSDKManager` callbacks. Subclasses must assign `context` and
 * `webView` before the page can call the bridge. Subclasses can override the mask and input hooks.
 * Bridge methods that touch views or the popup move onto the UI thread through
 * `context.runOnUiThread`, or onto coroutine dispatchers. Results go back to the page either as
 * return values or by evaluating named JavaScript functions such as `getUploadStatus`.
 */
package app.trade.popup

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import api.DynamicUrlRequest
import app.image.util.DeviceInfo
import app.image.util.ImageUtils
import app.image.util.TradingSdkState
import com.hy.trading.TradingSDKManager
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.view.widget.CommonWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

/**
 * 游戏内页主页面基类
 * Base Page PopWindow
 */

abstract class BaseMainPagePopWindow : BasePopup() {

    /**
     * Tag for the `Log.d` calls in `getGameInfoJson` and `putFileToAliYun`.
     */
    val logTag = "TradingSDKViewManager"

    /**
     * Must be set before the page calls any upload or picker method, since those evaluate
     * JavaScript on it or hand it to the picker. Reading it unset throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var webView: CommonWebView

    /**
     * Supplies resources, `startActivity` and `runOnUiThread` for every bridge method that needs
     * Android services.
     */
    lateinit var context: Activity

    abstract fun onMessage(message: String)

    abstract fun onCallbackData(callbackData: String)

    abstract fun setCloseOnBack(closeOnBack: Boolean)

    /**
     * No-op by default; `startMaskView` calls it on the UI thread.
     */
    open fun startMask() {}

    open fun clearMask() {}

    /**
     * `showInputView` passes the page's callback function name in as `defaultValue`.
     */
    open fun showInput(defaultValue: String?, tag: String) {}

    /**
     * The `isShowing` check lets the page's close, select-server, select-role and send-data calls
     * all dismiss without regard to the current state.
     */
    open fun dismissIfShowing() {
        if (isShowing) dismiss()
    }

    // Bridge object whose methods are callable from the page's JavaScript.
    inner class TradingSDKMainPageJSObject {

        /**
         * The WebView invokes these methods off the main thread, which is why the view-touching
         * methods below post to the UI thread.
         */
        @JavascriptInterface
        fun getGameInfoJson(): String {
            // A missing value becomes an empty string, so the page always receives a string.
            val jsonStr: String = if (TradingSdkState.gameInfoJson == null) {
                ""
            } else {
                TradingSdkState.gameInfoJson!!
            }
            Log.d(logTag, jsonStr)
            return jsonStr
        }

        @JavascriptInterface
        fun getDeviceInfo(): String {
            return DeviceInfo.INSTANCE.buildDeviceInfoJson(context)
        }

        /**
         * `getIdentifier` returns 0 if the system dimen is absent. Then `getDimensionPixelSize`
         * throws, and the catch falls back to 25 dp converted by `ImageUtils.dpToPx`.
         */
        @JavascriptInterface
        fun getPhoneStatusBarHeight(): Int {
            var height: Int
            return try {
                val resourceId = context.resources
                    .getIdentifier("status_bar_height", "dimen", "android")
                height = context.resources.getDimensionPixelSize(resourceId)
                height
            } catch (e: Exception) {
                e.printStackTrace()
                height = ImageUtils.dpToPx(25f)
                height
            }
        }

        /**
         * Returns a JSON string with the keys `appId` and `appKey`, read from `TradingSdkState`.
         */
        @JavascriptInterface
        fun getGameAppID(): String {
            val json = JSONObject()
            json.put("appId", TradingSdkState.appId)
            json.put("appKey", TradingSdkState.appKey)
            return json.toString()
        }

        /**
         * Reports a fixed SDK version string alongside the host app's version as JSON.
         */
        @JavascriptInterface
        fun getVersionName(): String {
            val json = JSONObject()
            json.put("sdkVersionName", "1.7.5.1")
            json.put("appVersionName", DeviceInfo.appVersion)
            return json.toString()
        }

        /**
         * A count of 0 or less only shows a toast. Otherwise, `webView` is handed to the picker so
         * the picker can report back to the page.
         */
        @JavascriptInterface
        fun uploadMultipleImage(maxCount: Int) {
            context.runOnUiThread {
                if (maxCount < 1) {
                    Toast.makeText(context, "选择图片参数异常", Toast.LENGTH_LONG).show()
                } else {
                    TradingSDKManager.pickMultipleImage(maxCount, context, webView)
                }
            }
        }

        /**
         * On an empty signed URL or a duration below 1, the page is told
         * `getUploadVideoStatus(false)` right away, so it does not keep waiting for a result.
         */
        @JavascriptInterface
        fun uploadVideoToAliYun(maxDuration: Int, signedUrlStr: String) {
            context.runOnUiThread {
                if (TextUtils.isEmpty(signedUrlStr) || maxDuration < 1) {
                    Toast.makeText(context, "上传视频参数异常", Toast.LENGTH_LONG).show()
                    webView.evaluateJavascript("javascript:getUploadVideoStatus(false)", null)
                } else {
                    TradingSDKManager.pickSingleVideo(context, maxDuration, signedUrlStr, webView)
                }
            }
        }

        /**
         * Opens the URL with whatever app handles `ACTION_VIEW`. This method calls `startActivity`
         * directly from the bridge thread.
         */
        @JavascriptInterface
        fun gotoBrowser(payUrl: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl))
            context.startActivity(intent)
        }

        @JavascriptInterface
        fun clearMaskView() {
            context.runOnUiThread { clearMask() }
        }

        @JavascriptInterface
        fun startMaskView() {
            context.runOnUiThread { startMask() }
        }

        /**
         * Wraps a plain-text `ACTION_SEND` in a chooser, so the user picks the target app.
         */
        @JavascriptInterface
        fun phoneShare(text: String) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, text)
            }
            context.startActivity(Intent.createChooser(intent, "分享到"))
        }

        /**
         * Dismissal happens before the data is forwarded. When no receiver callback is registered,
         * the safe call makes forwarding a no-op.
         */
        @JavascriptInterface
        fun sendDataToGame(dataJson: String, closeWindow: Boolean) {
            context.runOnUiThread {
                if (closeWindow) dismissIfShowing()
                TradingSDKManager.receiverDataCallback?.onHandleReceiverData(dataJson)
            }
        }

        @JavascriptInterface
        fun isEmulator(): Boolean {
            return ImageUtils.isEmulator()
        }

        @JavascriptInterface
        fun showInputView(callBackFunctionName: String?, tag: String) {
            context.runOnUiThread { showInput(callBackFunctionName, tag) }
        }

        /**
         * Closes the popup first, then hands the order info to the game's server-selection
         * callback, if one is set.
         */
        @JavascriptInterface
        fun backToSelectServer(orderInfo: String) {
            context.runOnUiThread {
                dismissIfShowing()
                TradingSDKManager.backToSelectServerCallback?.selectGameServer(orderInfo)
            }
        }

        /**
         * Same order as `backToSelectServer`, but routed to the role-selection callback.
         */
        @JavascriptInterface
        fun backToSelectRole(orderInfo: String) {
            context.runOnUiThread {
                dismissIfShowing()
                TradingSDKManager.backToSelectRoleCallback?.selectGameRole(orderInfo)
            }
        }

        @JavascriptInterface
        fun closeView() {
            context.runOnUiThread { dismissIfShowing() }
        }

        // Switches to landscape on the main thread, then reports the screenshot to the game.
        @JavascriptInterface
        fun screenshots() {
            // `withContext` suspends, so the landscape request is applied on Main before
            // `screenshotSuccess` runs on IO.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                withContext(Dispatchers.IO) {
                    TradingSDKManager.screenshotCallback?.screenshotSuccess()
                }
            }
        }

        @JavascriptInterface
        fun checkSecurityZone() {
            // Any value `isSecurityZone` returns is not passed back to the page here.
            GlobalScope.launch {
                withContext(Dispatchers.IO) {
                    TradingSDKManager.securityZoneCallback?.isSecurityZone()
                }
            }
        }

        /**
         * Any failure reports `getUploadStatus(false)` to the page: empty arguments, a failed
         * request, or an exception while building or sending the request. `return@runOnUiThread`
         * leaves only the posted lambda.
         */
        @JavascriptInterface
        fun putFileToAliYun(filePathStr: String, signedUrlStr: String) {
            context.runOnUiThread { try {
                Log.d(logTag, "filePathStr=$filePathStr,signedUrlStr=$signedUrlStr")
                if (TextUtils.isEmpty(filePathStr) || TextUtils.isEmpty(signedUrlStr)) {
                    webView.evaluateJavascript("javascript:getUploadStatus(false)", null)
                    return@runOnUiThread
                }
                val picFile = File(filePathStr)
                // The signed URL becomes the request target. The callback translates the request's
                // success or defeat into `getUploadStatus(true)` or `getUploadStatus(false)`.
                val request = DynamicUrlRequest().apply {
                    this.url = signedUrlStr
                    this.setCallBack(object : AbsBaseRequest.CallBack<Any?>() {
                        override fun onRequestDefeat(data: ResponseBean<*>) {
                            webView.evaluateJavascript("javascript:getUploadStatus(false)", null)
                        }

                        override fun onRequestSuccess(data: Any?) {
                            val result = data as ResponseBean<*>?
                            webView.evaluateJavascript("javascript:getUploadStatus(true)", null)
                        }
                    })
                }
                // Sends the file at `filePathStr`. The outcome arrives later through the callback
                // set above.
                request.sendAliYunFilePutRequest(picFile)
            } catch (e: Exception) {
                webView.evaluateJavascript("javascript:getUploadStatus(false)", null)
                e.printStackTrace()
            } }
        }
    }
}
