/*
 * Receives the JSON messages that the trading pages send to the game.
 */
package com.hy.trading.callback

interface ReceiverDataCallback {
    fun onHandleReceiverData(data: String)
}
