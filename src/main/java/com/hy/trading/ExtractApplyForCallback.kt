/*
 * Routes the result of an ExtractApplySaveRequest to an optional BaseCallback: failures and empty
 * data go to onError, the rest to onSuccess.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplySaveRequest

class ExtractApplyForCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplySaveRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // Empty replies use the fixed code -100 and a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Hands on request.lastResponse, not bean.data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
