/*
 * Answer of loginOut.
 */
package com.hy.trading.user.callback

import com.hy.trading.callback.BaseCallback

interface LoginOutCallback : BaseCallback
