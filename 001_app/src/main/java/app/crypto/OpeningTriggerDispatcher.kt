/*
 * Decides whether an opening at a reader goes over BLE or is handed to the network callback.
 * Checks run in a fixed order: connection mode first, then network availability and reader
 * support, then the trigger's optional network condition. Any check that rules out the network
 * falls back to BLE, except in network-only mode, where the optional action runs and false is
 * returned.
 */
package app.crypto

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger.ConnectionMode
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

object OpeningTriggerDispatcher {
    /**
     * Returns true when the opening should go over BLE; false when it was handed
     * to the network callback or could not be done in network-only mode.
     */
    @JvmStatic
    fun dispatchOpening(
        context: Context?,
        trigger: OpeningTrigger,
        type: OpeningType,
        reader: Reader,
        callback: OpeningCallback,
        action: Action?,
    ): Boolean{
        if (trigger.connectionMode == ConnectionMode.BLE_ONLY) {
            return true
        }

        // A null context skips the availability check, so the network counts as available.
        val networkAvailable =
            context == null || NetworkTriggerHelper.isNetworkAvailable(context)

        if (!reader.isNetworkSupported || !networkAvailable) {
            if (trigger.connectionMode == ConnectionMode.NETWORK_ONLY) {
                action?.run()
                return false
            }

            return true
        }

        val networkCondition = trigger.networkCondition
        // A condition that rejects the network for this reader is treated the same as having no
        // network.
        if (networkCondition != null && !networkCondition.shoudlUseNetwork(reader)) {
            if (trigger.connectionMode == ConnectionMode.NETWORK_ONLY) {
                action?.run()
                return false
            }

            return true
        }

        // The flag tells the callback to retry over BLE after a network failure. It is true only
        // when the trigger allows fallback and the mode is not NETWORK_ONLY, so fallback enabled
        // with NETWORK_ONLY passes false.
        callback.run(
            reader,
            type,
            trigger.failedNetworkShouldFallbackToBle()
                    && trigger.connectionMode != ConnectionMode.NETWORK_ONLY
        )
        return false
    }
}
