/*
 * Answer of the ID-card authentication upload: onSuccess with the reply as JSON, onError with the
 * code and message of the failure.
 */
package com.hy.trading.user.callback

import com.hy.trading.callback.BaseCallback

interface UserAuthenticationCallback : BaseCallback
