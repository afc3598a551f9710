/*
 * Passes the reply to an ExtractApplyRedPointRequest to an optional BaseCallback, treating a
 * missing bean or missing data as failure.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyRedPointRequest

class ExtractRedPointCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyRedPointRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        // Such failures are reported as code -100 with a retry message.
        if (bean == null || bean?.data == null) {
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // onSuccess receives request.lastResponse, not bean.data.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
