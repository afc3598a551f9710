/*
 * Converts the reply to a DelGoodsRequest into one onError or onSuccess call on an optional
 * BaseCallback.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.DelGoodsRequest

class DelGoodsCallback(
    baseCallback: BaseCallback?,
    request: DelGoodsRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // A null bean or null data fails with code -100 and a retry message, so onSuccess never
        // sees an empty reply.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Reports request.lastResponse.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
