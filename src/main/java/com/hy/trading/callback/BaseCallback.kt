/*
 * Answer of one trading SDK call: onError with a code and message, or onSuccess with the reply
 * text.
 */
package com.hy.trading.callback

interface BaseCallback {
    fun onError(code: Int?, message: String?)

    fun onSuccess(data: String?)
}
