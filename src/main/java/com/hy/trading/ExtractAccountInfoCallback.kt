/*
 * Relays the reply to an ExtractApplyUserInfoRequest to an optional BaseCallback as a single error
 * or success event.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.BaseCallback

import api.ExtractApplyUserInfoRequest

class ExtractAccountInfoCallback(
    baseCallback: BaseCallback?,
    request: ExtractApplyUserInfoRequest
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    private val baseCallback = baseCallback
    private val request = request

    override fun onRequestDefeat(data: ResponseBean<*>) {
        // A failure keeps the reply's own code and msg.
        baseCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        if (bean == null || bean?.data == null) {
            // Empty data is an error too, coded -100 with a retry message.
            baseCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        if (bean?.data != null) {
            // Success carries request.lastResponse.
            baseCallback?.onSuccess(request.lastResponse)
        }
    }
}
