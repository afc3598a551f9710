/*
 * The trading window that sendDataToH5 addresses: the main page, the back-to icon's popup or the
 * goods shelves.
 */
package com.hy.trading

enum class TradingSDKWindowType {
    mainWindow,
    backToIcon,
    goodsShelvesWindow
}
