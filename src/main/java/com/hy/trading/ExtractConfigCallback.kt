/*
 * Feeds the reply to an ExtractApplyConfigRequest into an optional BaseCallback, one onError or
 * onSuccess call per reply.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyConfigRequest

class ExtractConfigCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyConfigRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // The reply's code and msg pass through untouched; nothing happens if baseCallback is
        // null.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // Null data fails as -100.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Success yields request.lastResponse.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
