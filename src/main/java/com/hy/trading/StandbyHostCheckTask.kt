/*
 * On each Timer run, sends an OnlineCheckRequest GET with no parameters and lets
 * StandbyHostCheckCallback handle the reply.
 */
package com.hy.trading

import java.util.LinkedHashMap
import java.util.TimerTask

import api.OnlineCheckRequest

class StandbyHostCheckTask: TimerTask() {

    override fun run() {
        val request = OnlineCheckRequest()
        val params = LinkedHashMap<String, Any>()
        request.callBack = StandbyHostCheckCallback()
        request.sendGetRequest(params)
    }
}
