/*
 * Carries login result values (status flags, a first-login marker, contact and identity strings
 * and a token), each nullable and defaulting to zero, false or empty.
 */
package com.hy.trading.user.bean

import com.google.gson.annotations.SerializedName

data class LoginDataBean(
    @SerializedName("ageStatus") var ageStatus : Int?=0,
    @SerializedName("bindPhone") var bindPhone : Int? = 0,
    @SerializedName("isFirstLogin") var isFirstLogin : Boolean? = false,
    @SerializedName("mobile") var mobile : String? = "",
    @SerializedName("token") var token : String? = "",
    @SerializedName("nickName") var nickName : String? = "",
    @SerializedName("uid") var uid : String? = "",
    @SerializedName("username") var username : String? = "",

)
