/*
 * Asked by the trading page to take a game screenshot.
 */
package com.hy.trading.callback

interface ScreenshotCallback {
    fun screenshotSuccess()
}
