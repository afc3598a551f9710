/*
 * Told by the trading page to send the player back to the role selection, with the order
 * information.
 */
package com.hy.trading.callback

interface BackToSelectRoleCallback {
    fun selectGameRole(orderInfo: String)
}
