package com.hy.trading.bean

import com.google.gson.annotations.SerializedName

/**
 * 应用参数数据
 */
data class AppParamDataBean(
    @SerializedName("appid")
    var appid: String? = "",

    @SerializedName("gameTokenGeneratorUrl")
    var gameTokenGeneratorUrl: String? = "",

    @SerializedName("openExchange")
    var openExchange: Int? = 0,

    @SerializedName("switch")
    var switch: Int? = 0,

    @SerializedName("openBrokerExchange")
    var openBrokerExchange: Int? = 0,

    //是否横竖屏 ,true 是横屏的
    @SerializedName("isLandscape")
    var isLandscape: Boolean? = false,

)
