/*
 * Relays the reply to an ExtractApplyDetailRequest to an optional BaseCallback, reporting failures
 * and data-less replies through onError.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyDetailRequest

class ExtractRecordDetailsCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyDetailRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // Both null cases share error code -100 and a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // The caller receives request.lastResponse instead of bean.data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
