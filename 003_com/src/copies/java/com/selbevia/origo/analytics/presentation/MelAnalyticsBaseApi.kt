/*
 * Declares the analytics contract: event tracking, super-property registration, event timing, data
 * expiry, sync, clearing and an enable switch. Subclasses must implement every member except
 * track, whose default does nothing.
 */
package com.selbevia.origo.analytics.presentation

import com.selbevia.origo.analytics.error.MelEventTrackException

abstract class MelAnalyticsBaseApi {

    /**
     * JvmOverloads gives Java callers a two-argument track that passes true for
     * includeDeviceProperties.
     */
    @JvmOverloads
    @Throws(MelEventTrackException::class)
    open fun track(eventName: String, properties: Map<String, Any>?, includeDeviceProperties: Boolean = true) {
        // To be overriden by impl
    }

    @Throws(MelEventTrackException::class)
    abstract fun registerSuperProperties(props: Map<String, Any>)

    @Throws(MelEventTrackException::class)
    abstract fun unregisterSuperProperty(name: String)

    abstract fun unregisterAllSuperProperties()

    @Throws(MelEventTrackException::class)
    abstract fun timeEvent(eventName: String)

    abstract fun deleteExpiredData()

    abstract fun syncEvents()

    abstract fun clearAllData()

    abstract fun setEnabled(enabled: Boolean)
}
