/*
 * Reports whether analytics is enabled by asking DeviceUtils.isAnalyticsEnabled with the stored
 * context.
 */
package com.selbevia.origo.analytics.eligibility

import android.content.Context
import com.selbevia.origo.analytics.bridge.DeviceUtils

internal class EligibilityChecker(private val checkContext: Context): Trackable {
    override fun isEnabled(): Boolean {
        return checkEnabled()
    }

    /**
     * Nothing is cached, so each isEnabled call reflects DeviceUtils' current answer.
     */
    private fun checkEnabled(): Boolean {
        return DeviceUtils.isAnalyticsEnabled(checkContext)
    }
}
