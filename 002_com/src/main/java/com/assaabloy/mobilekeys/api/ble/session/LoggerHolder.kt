/*
 * Holds one IntentCallback, built lazily by LoggerFactory2 on first access.
 */
package com.assaabloy.mobilekeys.api.ble.session

object LoggerHolder
{
    @JvmStatic
    val logger: IntentCallback by lazy(LoggerFactory2)
}
