/*
 * Keeps one AnalyticsClient per hashed secure value, each wrapping an EventTracker built from the
 * context and secure value; callers reach clients only through getInstance because the constructor
 * is private.
 */
package com.assaabloy.mobilekeys.api.analytics

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.device.EventTracker
import com.assaabloy.mobilekeys.api.analytics.device.system.DeviceSystemInfo

class AnalyticsClient private constructor(context: Context, secureValue: SecureValue) {
    @JvmField
    val core = EventTracker(context, secureValue)

    companion object {
        // One client per key derived from the secure value
        private val instances = mutableMapOf<String, AnalyticsClient>()

        @JvmStatic
        fun getInstance(context: Context, secureValue: SecureValue): AnalyticsClient {
            // A secure value whose hash is already stored returns the existing client, so any new
            // context is ignored; only on a miss is a client built and stored under that hash.
            return instances[DeviceSystemInfo.hashEventId(secureValue)]
                ?: AnalyticsClient(context, secureValue).also {
                    instances[DeviceSystemInfo.hashEventId(secureValue)] = it
                }
        }
    }
}
