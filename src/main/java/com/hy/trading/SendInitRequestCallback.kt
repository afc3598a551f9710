/*
 * Reply to initSDK's app-parameter request. Success stores the parameters in
 * TradingSdkState.appParam, marks the SDK initialised (mInitState 2) and hands the reply to
 * onSuccess; any failure sets mInitState back to 0, so that initSDK can be tried again, and reports
 * onError.
 */
package com.hy.trading

import android.util.Log
import api.AppParamRequest
import app.image.util.TradingSdkState
import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.bean.AppParamDataBean
import com.hy.trading.callback.InitCallback

class SendInitRequestCallback(
    private val initCallback: InitCallback?,
    private val request: AppParamRequest,
    private val startMs: Long
) : AbsBaseRequest.CallBack<ResponseBean<AppParamDataBean>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        TradingSDKManager.mInitState = 0
        initCallback?.onError(data.code, data.msg)
    }

    override fun onRequestSuccess(bean: ResponseBean<AppParamDataBean>?) {
        Log.d(TradingSDKManager.Tag, "init took ${System.currentTimeMillis() - startMs} ms")
        if (bean?.data == null) {
            TradingSDKManager.mInitState = 0
            initCallback?.onError(-100, "接口数据错误，请稍后重试")
            return
        }
        TradingSdkState.appParam = bean.data
        TradingSDKManager.mInitState = 2
        initCallback?.onSuccess(request.lastResponse)
    }
}
