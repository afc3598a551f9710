/*
 * Turns the reply to a FinishBuyOrderListRequest into one onError or onSuccess call on an optional
 * BaseCallback: the server's code and message on failure, -100 when the reply holds no data, else
 * the request's lastResponse.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.FinishBuyOrderListRequest

class FinishBuyOrderListCallback(
    private val baseCallback: BaseCallback?,
    private val request: FinishBuyOrderListRequest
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
