/*
 * Manages two overlay popups for a trading SDK: a main H5 window and a floating back-to-icon
 * window. Each popup is created the first time it is shown and kept in a field for reuse. Show,
 * dismiss and close calls first check that the activity is still alive, then run on its UI thread.
 * Close and dismiss use the activity held in TradingSdkState instead of one passed in. Native data
 * reaches either popup through sendDataToH5, and every call that targets a popup does nothing
 * until that popup has been created.
 */
package com.hy.trading

import android.app.Activity
import app.image.util.TradingSdkState
import app.trade.popup.BackToIconPopup
import app.trade.popup.BaseMainPagePopWindow
import app.trade.popup.ReceiverDataRunnable
import app.trade.popup.SdkH5Popup
import app.trade.popup.WebPopup

class TradingSDKViewManager {
    /**
     * Null until the first showBackToView that passes the broker check, so the dismiss, close and
     * send calls skip it until then.
     */
    private var backToPopWindow: BackToIconPopup? = null
    private var tradingSDKH5PopWindow: BaseMainPagePopWindow? = null

    /**
     * 关闭悬浮窗
     */
    fun closeTradingSDKView() {
        TradingSdkState.currentActivity?.let { activity ->
            if (!activity.isDestroyed && !activity.isFinishing) {
                // Posted to the UI thread so callers may use any thread. Close dismisses the H5
                // window, hides the icon's inner popup, and then dismisses the icon window if it
                // is showing.
                activity.runOnUiThread {
                    tradingSDKH5PopWindow?.dismissIfShowing()

                    backToPopWindow?.popup?.hide()

                    if (backToPopWindow?.isShowing == true) {
                        backToPopWindow?.dismiss()
                    }
                }
            }
        }

    }

    /**
     * 悬浮窗是否展示了
     * @return
     */
    fun tradingViewIsShowing(): Boolean {
        return tradingSDKH5PopWindow?.isShowing ?: false
    }

    /**
     * 打开返回按钮悬浮窗
     * @param activity Activity
     */
    fun showBackToView(activity: Activity) {
        // An openBrokerExchange value of 1 blocks the back icon. Any other value, or a null
        // appParam, lets it show.
        if (TradingSdkState.appParam?.openBrokerExchange == 1) {
            return
        }
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.runOnUiThread {
                if (backToPopWindow == null) {
                    backToPopWindow = BackToIconPopup(activity)
                }

                // Non-null because the check above runs in the same UI-thread block just before.
                backToPopWindow!!.show()
            }
        }
    }

    /**
     * 关闭返回按钮悬浮窗
     */
    fun dismissBackToView() {
        TradingSdkState.currentActivity?.let { activity ->
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.runOnUiThread {
                    if (backToPopWindow?.isShowing == true) {
                        backToPopWindow?.dismiss()
                    }
                }
            }
        }
    }


    /**
     * 设置游戏是否处于安全区
     * @param isGameSecurityZone Boolean
     */
    fun setIsGameSecurityZone(isGameSecurityZone: Boolean) {
        // Does nothing before showTradingView has created the main window.
        tradingSDKH5PopWindow?.setCloseOnBack(isGameSecurityZone)
    }

    /**
     * 设置游戏截图
     * @param screenshotJson String
     */
    fun setGameScreenshot(screenshotJson: String) {
        tradingSDKH5PopWindow?.onMessage(screenshotJson)
    }

    /**
     * 原生向h5 发送消息指定类型
     * @param dataJson String
     * @param type TradingSDKWindowType?
     */
    @JvmOverloads
    fun sendDataToH5(dataJson: String, type: TradingSDKWindowType? = TradingSDKWindowType.mainWindow) {
        // A null type reaches the empty else branch, so the data is dropped.
        when (type) {
            TradingSDKWindowType.mainWindow -> {
                tradingSDKH5PopWindow?.onCallbackData(dataJson)
            }

            TradingSDKWindowType.backToIcon, TradingSDKWindowType.goodsShelvesWindow -> {
                backToPopWindow?.popup?.let {
                    // The icon's data is posted to its popup's context thread, while the main
                    // window receives onCallbackData directly on the caller's thread.
                    it.context.runOnUiThread(ReceiverDataRunnable(it, dataJson))
                }
            }

            else -> {
            }
        }
    }

    /**
     * 设置游戏参数
     * @param gameInfoJson String
     */
    fun setGameInfoJson(gameInfoJson: String) {
        TradingSdkState.gameInfoJson = gameInfoJson
    }


    /**
     *SDK打开悬浮窗
     * @param activity Activity
     */
    fun showTradingView(activity: Activity) {

        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.runOnUiThread {
                if (tradingSDKH5PopWindow == null) {
                    // Orientation is read only when the window is created. Landscape gives
                    // WebPopup and anything else gives SdkH5Popup. A later change to isLandscape
                    // does not replace an existing window.
                    tradingSDKH5PopWindow = if (TradingSdkState.appParam?.isLandscape == true) {
                        WebPopup(activity)
                    } else {
                        SdkH5Popup(activity)
                    }
                }
                tradingSDKH5PopWindow!!.show()
            }
        }
    }


    private fun pickFromGallery(activity: Activity) {
    }

    private fun pickVideo(activity: Activity) {
    }


}
