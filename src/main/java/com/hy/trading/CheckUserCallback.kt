/*
 * Maps the reply to a CheckUserRequest onto an optional BaseCallback, which gets one onError or
 * onSuccess call per reply.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.CheckUserRequest

class CheckUserCallback(
    baseCallback: BaseCallback?,
    request: CheckUserRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // Either null check short-circuits to error -100 with a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // The value handed on is the request's lastResponse.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
