/*
 * Told by the trading page to send the player back to the server selection, with the order
 * information.
 */
package com.hy.trading.callback

interface BackToSelectServerCallback {
    fun selectGameServer(orderInfo: String)
}
