/*
 * Reply to the video PUT to the pre-signed OSS URL: tells the page that asked for it, through
 * getUploadVideoStatus(true|false), on the UI thread.
 */
package com.hy.trading

import android.app.Activity
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean

class PutVideoFileCallback(
    private val activity: Activity
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        answer(false)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        answer(true)
    }

    private fun answer(ok: Boolean) {
        activity.runOnUiThread {
            TradingSDKManager.currentWebViewForVideo
                ?.evaluateJavascript("javascript:getUploadVideoStatus($ok)", null)
        }
    }
}
