/*
 * Carries login result values (status flags, a first-login marker, contact and identity strings
 * and a token), each nullable and defaulting to zero, false or empty.
 */
package com.hy.trading.user.bean

import com.google.gson.annotations.SerializedName as a_2

data class LoginDataBean(
    @a_2("ageStatus") var ageStatus : Int?=0,
    @a_2("bindPhone") var bindPhone : Int? = 0,
    @a_2("isFirstLogin") var isFirstLogin : Boolean? = false,
    @a_2("mobile") var mobile : String? = "",
    @a_2("token") var token : String? = "",
    @a_2("nickName") var nickName : String? = "",
    @a_2("uid") var uid : String? = "",
    @a_2("username") var username : String? = "",

)
