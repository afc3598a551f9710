/*
 * Turns the server reply to a CancelOrderRequest into one onError or onSuccess call on an optional
 * BaseCallback.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.CancelOrderRequest

class CancelOrderCallback(
    baseCallback: BaseCallback?,
    request: CancelOrderRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // The bean's own code and msg are forwarded unchanged; a null baseCallback drops the
        // failure.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Success delivers request.lastResponse, not the bean's data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
