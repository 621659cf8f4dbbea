/*
 * Chooses the transport for one opening: returning true means proceed over BLE, while returning
 * false means the network path was handed to callback or the attempt ended through onFailure.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import kotlin.jvm.JvmStatic

object OpeningTriggerRouter {
    @JvmStatic
    fun shouldUseBleFallback(
        context: Context?,
        trigger: OpeningTrigger,
        type: OpeningType,
        reader: Reader,
        callback: OpeningCallback,
        onFailure: OpeningFailureCallback?
    ): Boolean {
        // BLE_ONLY skips every network check.
        if (trigger.connectionMode == OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }
        val isNetworkAvailable =
            if (context != null) NetworkTriggerHelper.isNetworkAvailable(context) else true
        if (!reader.isNetworkSupported || !isNetworkAvailable) {
            if (trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                onFailure?.run()
                return false
            }
        } else {
            val condition = trigger.networkCondition
            // Without a network condition the network path is always taken; the flag passed to
            // callback is never true for NETWORK_ONLY.
            if (condition == null || condition.shoudlUseNetwork(reader)) {
                callback.run(
                    reader, type,
                    trigger.failedNetworkShouldFallbackToBle() && trigger.connectionMode != OpeningTrigger.ConnectionMode.NETWORK_ONLY
                )
                return false
            } else if (trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                onFailure?.run()
                return false
            }
        }
        // Reached only in modes other than NETWORK_ONLY, when the network is unusable or the
        // condition rejects it.
        return true
    }
}
