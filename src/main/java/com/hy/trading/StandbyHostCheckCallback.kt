/*
 * Handles the reply to the check sent by StandbyHostCheckTask. A true result repoints the
 * ApiConfig URLs and clears the saved standby host. Either a failure or a true result resets
 * TradingSDKManager's checking flag.
 */
package com.hy.trading

import android.content.Context

import com.hy.trading.base.network.AbsBaseRequest
import com.hy.trading.base.network.bean.ResponseBean

import app.image.util.ApiConfig
import app.image.util.TradingSdkState

class StandbyHostCheckCallback: AbsBaseRequest.CallBack<ResponseBean<Boolean>>() {
    override fun onRequestDefeat(data: ResponseBean<*>) {
        TradingSDKManager.standbyHostIsChecking = false
    }

    override fun onRequestSuccess(bean: ResponseBean<Boolean>?) {
        if (bean?.data == true) {
            ApiConfig.baseUrl = "https://sdk-host.example"
            // The sub-URLs are built from baseUrl, so it must be set first; for example, userUrl
            // becomes baseUrl plus "/user".
            ApiConfig.userUrl = ApiConfig.baseUrl + "/user"
            ApiConfig.exchangeUrl = ApiConfig.baseUrl + "/exchange"
            ApiConfig.payUrl = ApiConfig.baseUrl + "/pay"
            ApiConfig.extractUrl = ApiConfig.baseUrl + "/extract"

            // 检测通过后恢复默认域名，并清除备用域名缓存
            val activity = TradingSdkState.currentActivity
            // Preferences are only touched through a live Activity; with none, the URLs still
            // change but the stored host stays.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                val spUtil = activity.getSharedPreferences("xqhy_trading_SDK", Context.MODE_PRIVATE)
                val editor = spUtil.edit()
                editor.putString("tradingSDK_standbyHost", "")
                editor.commit()
            }
            TradingSDKManager.standbyHostIsChecking = false
        }
    }

}
