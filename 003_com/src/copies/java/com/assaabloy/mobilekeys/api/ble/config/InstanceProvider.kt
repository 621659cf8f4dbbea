/*
 * Supplies the shared BleHandlers.handler each time it is invoked.
 */
package com.assaabloy.mobilekeys.api.ble.config

object InstanceProvider : () -> BleHandlers {
    override operator fun invoke(): BleHandlers = BleHandlers.handler
}
