/*
 * Relays the result of an ExtractApplyCancelRequest to an optional BaseCallback as a single
 * onError or onSuccess call.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyCancelRequest

class CancelExtractApplyForCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyCancelRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // A null bean or null data is reported as error -100 with a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // The caller receives the request's lastResponse rather than bean.data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
