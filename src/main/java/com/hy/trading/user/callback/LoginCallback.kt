/*
 * Answer of the login calls: onSuccess once the login and the user-info request that follows it
 * are done.
 */
package com.hy.trading.user.callback

import com.hy.trading.callback.BaseCallback

interface LoginCallback : BaseCallback
