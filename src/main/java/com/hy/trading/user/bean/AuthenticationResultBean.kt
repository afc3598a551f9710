/*
 * Carries two nullable integer status values, each defaulting to zero.
 */
package com.hy.trading.user.bean

import com.google.gson.annotations.SerializedName

data class AuthenticationResultBean(
    @SerializedName("age_status") var age_status : Int?=0,
    @SerializedName("auth_status") var auth_status : Int? = 0,
)
