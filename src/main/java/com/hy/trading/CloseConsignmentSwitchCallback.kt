/*
 * Forwards the outcome of a CloseConsignmentSwitchRequest to an optional BaseCallback, keeping the
 * reply's code and msg on failure.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.CloseConsignmentSwitchRequest

class CloseConsignmentSwitchCallback(
    baseCallback: BaseCallback?,
    request: CloseConsignmentSwitchRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // A reply without data is treated as failure, reported with code -100 and a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // onSuccess gets request.lastResponse, not bean.data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
