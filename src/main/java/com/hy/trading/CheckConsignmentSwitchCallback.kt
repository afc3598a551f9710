/*
 * Adapts the reply to a CheckConsignmentSwitchRequest into BaseCallback events: failures and empty
 * payloads become onError, anything else becomes onSuccess.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.CheckConsignmentSwitchRequest

class CheckConsignmentSwitchCallback(
    baseCallback: BaseCallback?,
    request: CheckConsignmentSwitchRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // A success with no data is still an error here, sent as code -100 plus a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Passes request.lastResponse onward.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
