/*
 * Carries two nullable integer status values, each defaulting to zero.
 */
package com.hy.trading.user.bean

import com.google.gson.annotations.SerializedName as a_2

data class AuthenticationResultBean(
    @a_2("age_status") var age_status : Int?=0,
    @a_2("auth_status") var auth_status : Int? = 0,
)
