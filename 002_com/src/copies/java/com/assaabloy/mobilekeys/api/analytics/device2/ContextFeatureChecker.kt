/*
 * Reports readiness when the device currently has a transport connection, checked afresh with the
 * stored Android context on every call.
 */
package com.assaabloy.mobilekeys.api.analytics.device2

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.device.system.DeviceSystemInfo

class ContextFeatureChecker(private val context: Context) : Readiness {
    override fun isReady(): Boolean {
        return DeviceSystemInfo.hasTransportConnection(context)
    }
}
