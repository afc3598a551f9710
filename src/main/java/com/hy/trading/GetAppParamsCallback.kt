/*
 * Reply to getAppParams: success stores the parameters in TradingSdkState.appParam and hands the
 * reply to onSuccess; a failure or a reply without data reports onError.
 */
package com.hy.trading

import api.AppParamRequest
import app.image.util.TradingSdkState
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.bean.AppParamDataBean
import com.hy.trading.callback.InitCallback

class GetAppParamsCallback(
    private val initCallback: InitCallback?,
    private val request: AppParamRequest
) : AbsBaseRequest.CallBack<ResponseBean<AppParamDataBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        initCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<AppParamDataBean>?) {
        if (bean?.data == null) {
            initCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        TradingSdkState.appParam = bean.data
        initCallback?.onSuccess(request.lastResponse)
    }
}
