/*
 * Reply to initSDK's user-info request. Whatever it answers, success or failure, the init goes on
 * to its second step, the app-parameter request of sendInitRequest, which answers the
 * InitCallback.
 */
package com.hy.trading

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean
import com.hy.trading.callback.InitCallback

class InitSdkCallback(
    private val initCallback: InitCallback?,
    private val paramsMap: HashMap<String, Any>
) : AbsBaseRequest.CallBack<ResponseBean<Any>>() {

    override fun onRequestDefeat(data: ResponseBean<*>) {
        TradingSDKManager.sendInitRequest(initCallback, paramsMap)
    }

    override fun onRequestSuccess(bean: ResponseBean<Any>?) {
        TradingSDKManager.sendInitRequest(initCallback, paramsMap)
    }
}
