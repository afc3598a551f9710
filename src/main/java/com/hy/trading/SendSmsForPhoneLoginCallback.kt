/*
 * Turns the reply to a SendSmsRequest into one onError or onSuccess call on an optional
 * SendSmsCallback: the server's code and message on failure, -100 when the reply holds no data,
 * else the request's lastResponse.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.SendSmsCallback

import api.SendSmsRequest

class SendSmsForPhoneLoginCallback(
    private val baseCallback: SendSmsCallback?,
    private val request: SendSmsRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        if (bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        baseCallback?.onSuccess(request.lastResponse)
    }
}
