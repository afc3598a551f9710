/*
 * Answer of the SMS code requests (sendSmsForPhoneLogin, sendSmsForVerifyCode).
 */
package com.hy.trading.callback

interface SendSmsCallback : BaseCallback
