/*
 * Asked by the trading page whether the player stands in the game's security zone.
 */
package com.hy.trading.callback

interface SecurityZoneCallback {
    fun isSecurityZone()
}
