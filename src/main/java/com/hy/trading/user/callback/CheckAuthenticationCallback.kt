/*
 * Answer of checkAuthentication (real-name check of the user).
 */
package com.hy.trading.user.callback

import com.hy.trading.callback.BaseCallback

interface CheckAuthenticationCallback : BaseCallback
