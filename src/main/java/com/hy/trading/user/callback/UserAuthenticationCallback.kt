/*
 * Answer of the ID-card authentication upload: onSuccess with the reply as JSON, onError with the
 * code and message of the failure.
 */
package com.hy.trading.user.callback

interface UserAuthenticationCallback {
    fun onError(code: Int?, message: String?)

    fun onSuccess(data: String?)
}
