/*
 * Reply to an event report (DoTrackRequest); the outcome is only logged with the event's name.
 */
package com.hy.trading

import android.util.Log
import api.DoTrackRequest
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean

class ReportDataCallback(
    private val eventName: String,
    private val request: DoTrackRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        Log.d(TradingSDKManager.Tag, "reportData $eventName failed: ${data.code} ${data.msg}")
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        Log.d(TradingSDKManager.Tag, "reportData $eventName: ${request.lastResponse}")
    }
}
