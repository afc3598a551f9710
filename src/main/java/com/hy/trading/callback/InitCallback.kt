/*
 * Answer of initSDK and getAppParams: onSuccess gets the app-parameter reply, onError the code and
 * message of the failure.
 */
package com.hy.trading.callback

interface InitCallback : BaseCallback
