/*
 * Creates a BleIntentLogger on API level Q or newer, otherwise a BleEventLogger.
 */
package com.assaabloy.mobilekeys.api.ble.session

import android.os.Build

internal object LoggerFactory2: () -> IntentCallback
{
    override fun invoke(): IntentCallback = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        BleIntentLogger()
    else
        BleEventLogger()
}
