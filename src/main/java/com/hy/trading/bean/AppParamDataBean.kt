package com.hy.trading.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * 应用参数数据
 */
data class AppParamDataBean(
    @JsonName("appid")
    var appid: String? = "",

    @JsonName("gameTokenGeneratorUrl")
    var gameTokenGeneratorUrl: String? = "",

    @JsonName("openExchange")
    var openExchange: Int? = 0,

    @JsonName("switch")
    var switch: Int? = 0,

    @JsonName("openBrokerExchange")
    var openBrokerExchange: Int? = 0,

    //是否横竖屏 ,true 是横屏的
    @JsonName("isLandscape")
    var isLandscape: Boolean? = false,

)
