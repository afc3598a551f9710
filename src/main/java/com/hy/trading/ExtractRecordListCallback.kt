/*
 * Maps the reply to an ExtractApplyPageRequest onto an optional BaseCallback as one onError or
 * onSuccess call.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyPageRequest

class ExtractRecordListCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyPageRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // The reply's code and msg are forwarded as they are.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        if (bean == null || bean?.data == null) {
            // A reply lacking data becomes error -100 with a retry message.
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
