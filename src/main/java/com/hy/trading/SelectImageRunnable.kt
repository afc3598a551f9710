/*
 * Hands one picked image's path to the page that asked for the pictures (the web view of
 * pickMultipleImage). The tree names no JavaScript function for it; selectImageCallback follows
 * the page's other callbacks.
 */
package com.hy.trading

import org.json.JSONObject

class SelectImageRunnable(private val path: String) : Runnable {

    override fun run() {
        TradingSDKManager.currentWebViewForImage
            ?.evaluateJavascript("javascript:selectImageCallback(${JSONObject.quote(path)})", null)
    }
}
