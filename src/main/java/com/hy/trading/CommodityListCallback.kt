/*
 * Delivers the reply to a MyCommodityRequest to an optional BaseCallback, mapping empty or failed
 * replies to onError.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.MyCommodityRequest

class CommodityListCallback(
    baseCallback: BaseCallback?,
    request: MyCommodityRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request


    override fun onRequestDefeat(data: ResponseBean<*>) {
        // When baseCallback is null, this and every other outcome is dropped.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // The value reported is request.lastResponse rather than the bean's data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
