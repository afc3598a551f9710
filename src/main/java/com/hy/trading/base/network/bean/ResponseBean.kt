/*
 * The envelope of every trading API reply: a code (200 is success), a message and the data, parsed
 * into the type that the request's callback asks for.
 */
package com.hy.trading.base.network.bean

class ResponseBean<T>(
    var code: Int = 0,
    var msg: String? = null,
    var data: T? = null
)
